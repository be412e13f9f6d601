/*
 * Shows a one-tile grid with a Duplicate Document entry, plus a back button. It uses the same
 * pattern as LinksActivity: a decoded bitmap is wrapped in an Item and handed to a LinksGrid
 * adapter, and the grid is animated. Tapping the tile at position 0 opens DuplicateRequest, and
 * the back button starts LinksActivity.
 */
package in.mpo.mponline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import in.mpo.database.DBAdapter;
import in.mpo.dtecounselling.CheckAllotmentStatus;
import in.mpo.mpbse.DuplicateRequest;

import java.util.ArrayList;

public class MPBSE extends Activity {

    GridView gridView;
    ArrayList<Item> gridArray = new ArrayList<Item>();
    LinksGrid customGridAdapter;
    DBAdapter db = null;
    Button btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpbse);
        btnBack = (Button) findViewById(R.id.btnBack);

        Bitmap Duplicate = BitmapFactory
                .decodeResource(this.getResources(),
                        R.drawable.duplicate_doc);


        // This is the only entry, so it sits at grid position 0, which is the index the click
        // listener checks first.
        gridArray.add(new Item(Duplicate, "Duplicate Document"));


        gridView = (GridView) findViewById(R.id.gridview);
        customGridAdapter = new LinksGrid(MPBSE.this, R.drawable.row_grid,
                gridArray);

        gridView.setAdapter(customGridAdapter);

        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.layout.gridview_line);

        gridView.setAnimation(anim);
        anim.start();



        // Back starts LinksActivity with a plain intent and does not call finish, so this activity
        // stays on the stack beneath it.
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent iMainPage = new Intent(MPBSE.this, LinksActivity.class);
                MPBSE.this.startActivity(iMainPage);

            }
        });


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The position is the tile's index in gridArray, so position 0 is Duplicate
                // Document.
                if (position == 0) {
                    Intent iMainPage = new Intent(MPBSE.this, DuplicateRequest.class);
                    MPBSE.this.startActivity(iMainPage);
                }
                else if (position == 1) {
                    Intent iMainPage = new Intent(MPBSE.this, CheckAllotmentStatus.class);
                    MPBSE.this.startActivity(iMainPage);
                }


            }
        });



    }




}
