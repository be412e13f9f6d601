/*
 * Portrait-only home screen that shows six service tiles in a grid and opens a matching activity
 * when one is tapped. onCreate decodes one bitmap per tile, pairs each with a label in an Item and
 * passes the list to a LinksGrid adapter. The click listener maps the tapped position back to a
 * target activity by index alone. Because of that, the insertion order of gridArray and the
 * if-chain in onItemClick must be changed together.
 */
package in.mpo.mponline;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

public class LinksActivity extends Activity {

    GridView gridView;
    /**
     * Filled once in onCreate; its indexes are the grid positions that onItemClick receives.
     */
    ArrayList<Item> gridArray = new ArrayList<Item>();
    LinksGrid customGridAdapter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_links);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Each decoded bitmap is kept in an Item inside gridArray for as long as the activity
        // lives.
        Bitmap verifyPayment = BitmapFactory
                .decodeResource(this.getResources(),
                        R.drawable.verify_payment);

        Bitmap userComplaint = BitmapFactory
                .decodeResource(this.getResources(),
                        R.drawable.complaint);

        Bitmap dteCounselling = BitmapFactory
                .decodeResource(this.getResources(),
                        R.drawable.counselling);

        Bitmap grvncStatus = BitmapFactory
                .decodeResource(this.getResources(),
                        R.drawable.grvnc_status);

        Bitmap Kiosk = BitmapFactory
                .decodeResource(this.getResources(),
                        R.drawable.kiosk);

        Bitmap mpbse = BitmapFactory
                .decodeResource(this.getResources(),
                        R.drawable.mpbse);


        // Insertion order sets each item's grid position. onItemClick depends on it: 0 Verify
        // Payment, 1 Register Grievance, 2 DTE MP Counselling, 3 Authorized KIOSK List, 4
        // Grievance Status, 5 MPBSE.
        gridArray.add(new Item(verifyPayment, "Verify Payment"));

        gridArray.add(new Item(userComplaint, "Register Grievance"));

        gridArray.add(new Item(dteCounselling, "DTE MP Counselling"));

         gridArray.add(new Item(Kiosk, "Authorized KIOSK List"));

        gridArray.add(new Item(grvncStatus, "Grievance Status"));

        gridArray.add(new Item(mpbse, "MPBSE"));


        gridView = (GridView) findViewById(R.id.gridview);
        // The adapter receives the row resource and the tile list, and supplies the grid's cells
        // from that list.
        customGridAdapter = new LinksGrid(LinksActivity.this, R.drawable.row_grid, gridArray);

        gridView.setAdapter(customGridAdapter);

        // The animation is attached to the grid and started straight away, so it plays as the
        // screen first appears.
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.layout.gridview_line);

        gridView.setAnimation(anim);
        anim.start();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                // Verify Payment opens TransactionActivity.
                if (position == 0) {
                    Intent iMainPage = new Intent(LinksActivity.this, TransactionActivity.class);
                    LinksActivity.this.startActivity(iMainPage );

                }else if (position == 1) {
                    // Register Grievance opens MainActivity.
                    Intent iTransPage = new Intent(LinksActivity.this, MainActivity.class);
                    LinksActivity.this.startActivity(iTransPage );

                }else if (position == 2) {
                    Intent iTransPage = new Intent(LinksActivity.this, DTECounselling.class);
                    LinksActivity.this.startActivity(iTransPage );

                }else if (position == 3) {
                    // Authorized KIOSK List opens the KioskList screen.
                    Intent iKioskList = new Intent(LinksActivity.this, KioskList.class);
                    LinksActivity.this.startActivity(iKioskList );

                }else if (position == 4) {
                    // Grievance Status opens CheckGrievanceStatus.
                    Intent iGrnvcStatus = new Intent(LinksActivity.this, CheckGrievanceStatus.class);
                    LinksActivity.this.startActivity(iGrnvcStatus );

                }
                else if (position == 5) {
                    Intent iMPBSE = new Intent(LinksActivity.this, MPBSE.class);
                    LinksActivity.this.startActivity(iMPBSE);

                }

            }
        });

    }


}
