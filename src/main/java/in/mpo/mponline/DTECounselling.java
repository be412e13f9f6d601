/*
 * Menu screen for counselling lookups. On creation it prepares the local database through
 * DataBaseHelper, opens a DBAdapter and shows a two-cell grid whose taps start
 * CheckCandidateStatus or CheckAllotmentStatus. The back button opens LinksActivity as a new
 * screen.
 */
package in.mpo.mponline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import in.mpo.database.DBAdapter;
import in.mpo.database.DataBaseHelper;
import in.mpo.dtecounselling.CheckAllotmentStatus;
import in.mpo.dtecounselling.CheckCandidateStatus;

import java.io.IOException;
import java.util.ArrayList;

public class DTECounselling extends Activity{

    Button btnBack;
    GridView gridView;
    ArrayList<Item> gridArray = new ArrayList<Item>();
    LinksGrid customGridAdapter;
	/* DB Connection */
    DBAdapter db = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dtecounselling);
        
        DataBaseHelper DBH=new DataBaseHelper(this);
		
		// Passed as true to createDataBase. An IOException is not rethrown; it is shown as a long
		// toast with the exception text, and setup carries on.
		boolean  ForceUpdate=true;
		try {
			 DBH.createDataBase(ForceUpdate);
			 
			 
		 } catch (IOException ex) {
	            	Context context = getApplicationContext();
	            	CharSequence text = ex.toString();
	            	int duration = Toast.LENGTH_LONG;

	            	Toast toast = Toast.makeText(context, text, duration);
	            	toast.show();
		 }
		
		// Created whether or not the database step above succeeded.
		db= new DBAdapter(this);
        
       
        btnBack=(Button)findViewById(R.id.btnBack);
        Bitmap candidate = BitmapFactory.decodeResource(getResources(), R.drawable.candidate);
        Bitmap userAllotment = BitmapFactory.decodeResource(getResources(), R.drawable.allotment);
        // The order of these adds fixes the grid positions: index 0 is candidate status and index
        // 1 is allotment status, and onItemClick relies on that.
        gridArray.add(new Item(candidate, "Candidate Status"));
        gridArray.add(new Item(userAllotment, "Allotment Status"));
       
        gridView = (GridView) findViewById(R.id.gridview);
        
        customGridAdapter = new LinksGrid(this, R.drawable.row_grid, gridArray);
		gridView.setAdapter(customGridAdapter);
		/*-Display Animation-*/
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.layout.gridview_line);
		// The animation is attached to the grid and started once, when the screen is created.
		gridView.setAnimation(anim);
		anim.start();
        
        btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent iMainPage = new Intent(DTECounselling.this,LinksActivity.class);
            	startActivity(iMainPage);
			}
		});
        
        
        gridView.setOnItemClickListener(new OnItemClickListener() {

    		@Override
    		public void onItemClick(AdapterView<?> parent, View v, int position,
    				long id) {
    			// Positions other than 0 and 1 start nothing, so adding a grid item needs a
    			// matching branch here.
    			if (position == 0) {
    				Intent iMainPage = new Intent(DTECounselling.this,CheckCandidateStatus.class);
    				startActivity(iMainPage);
    			} 
    			else if (position == 1) {
    				Intent iMainPage = new Intent(DTECounselling.this,CheckAllotmentStatus.class);
    				startActivity(iMainPage);
    			}
    		}
    	}); 
        
	}
}
