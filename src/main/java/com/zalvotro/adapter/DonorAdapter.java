/*
 * Binds a list of donor records to rows of a list view and, when a row is tapped, opens a dialog
 * with that donor's details. getView inflates the row layout only when no recycled view is
 * offered, caches its child views in a holder kept as the view's tag, and writes the name, group,
 * contact number and email of the record at the given position. The row's click listener reads six
 * fields of that same record, adding state and city, and hands them to boxDialog, which builds and
 * shows a new dialog. The adapter keeps the list it was given rather than a copy.
 */
package com.zalvotro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotro.R;

import java.util.ArrayList;

public class DonorAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by the constructor's argument, so callers' later changes to their
     * list are what the adapter reads.
     */
    ArrayList<DonorListBean> myList = new ArrayList<DonorListBean>();
    LayoutInflater inflater;
    Context context;

    public DonorAdapter(Context context, ArrayList<DonorListBean> myList) {
        this.myList =myList;
        this.context =context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // The list view asks getView for positions 0 to size minus one, so this count bounds every
        // index used below.
        return myList.size();
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;
        // A null convertView means no row is available to recycle, so the layout is inflated and
        // its views are looked up once; recycled rows reuse the holder from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.donor_row, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        if (myList.size() > 0){

            mViewHolder.donorsname.setText(myList.get(position).getFull_name());
            mViewHolder.bloodgroup.setText(myList.get(position).getGroup_name());
            mViewHolder.phonenumber.setText(myList.get(position).getContact_number());
            mViewHolder.emailid.setText(myList.get(position).getEmail());

        }
        // The listener is set again on every bind so that a recycled row opens the record at its
        // current position, not the one it showed before.
        mViewHolder.rowclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               boxDialog(myList.get(position).getFull_name(),myList.get(position).getGroup_name(),myList.get(position).getContact_number(),myList.get(position).getEmail(),myList.get(position).getState(),myList.get(position).getCity());
            }
        });


        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class MyViewHolder {
        TextView donorsname,bloodgroup,phonenumber,emailid;
        LinearLayout rowclick;
        public MyViewHolder(View item) {
            donorsname = (TextView) item.findViewById(R.id.donorsname);
            bloodgroup = (TextView) item.findViewById(R.id.bloodgroup);
            phonenumber = (TextView) item.findViewById(R.id.phonenumber);
            emailid = (TextView) item.findViewById(R.id.emailid);
            rowclick = (LinearLayout) item.findViewById(R.id.rowclick);
        }
    }


    public void boxDialog(final String name, String bloodgroup, String phonenumber,   String emailid, final String staten, final String cityn){

        final Dialog dialog = new Dialog(context);
        // The title feature has to be requested before setContentView, or the window feature
        // cannot be changed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.donordialogxml);
        // A transparent window background lets only the layout's own drawn shape show around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;
        // The width stays the full screen width and the height is four fifths of it, e.g. 1080 by
        // 2000 pixels gives 1080 by 1600.
        dialog.getWindow().setLayout(displayWidth*7/7, displayHeight*4/5);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView nameTV = (TextView) dialog.findViewById(R.id.name);
        TextView bloodgroupTV = (TextView) dialog.findViewById(R.id.bloodgroup);
        TextView num = (TextView) dialog.findViewById(R.id.phonenumber);
        TextView mail = (TextView) dialog.findViewById(R.id.emailid);
        TextView stateuser = (TextView) dialog.findViewById(R.id.state);
        TextView cityuser = (TextView) dialog.findViewById(R.id.city);

        nameTV.setText("Donor Name : "+name);
        bloodgroupTV.setText("Blood Group : "+bloodgroup);
        num.setText("Contact no. : "+phonenumber);
        mail.setText("Email Id : "+emailid);
        stateuser.setText("State : "+staten);
        cityuser.setText("City : "+cityn);

        TextView submitbtn = (TextView) dialog.findViewById(R.id.submit);
        // Besides the submit view, the back key or a touch outside the window also closes the
        // dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The listener captures this dialog instance, so each opened dialog closes only itself.
        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
}
