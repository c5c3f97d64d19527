/*
 * Shows the replies to a question as rows with the poster's name, time, text and a praise icon,
 * whose image level is 1 when isPraised is "1". Tapping the icon first checks for a logged-in user
 * in APIContants.APPUSERINFO. Without one it offers to open the login screen. With one it flips
 * the row's praise flag and icon, then posts the user and reply IDs on a background thread. The
 * adapter works on the caller's list object, so clearData empties that list too.
 */
package com.gallarel.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarel.bj.UserLoginActivity;
import com.gallarel.bj12396.R;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.QuesReplyInfo;
import com.nortefen.net.NetManger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ListView适配器
 *
 */
public class QuesReplyListViewAdapter extends BaseAdapter{
	
	Context context;
	final int TITLE_LENGHT = 18;
    final int CONTENT_LENGTH = 40;
	private ArrayList<QuesReplyInfo> arrayList;
	
	public QuesReplyListViewAdapter(Context context, ArrayList<QuesReplyInfo> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}
	/**
	 * Adds without notifying the list, so the caller has to call notifyDataSetChanged.
	 */
	public void addNewsItem(QuesReplyInfo newsitem) 
	{
		arrayList.add(newsitem);
	}
	public void clearData() {
		arrayList.clear();
		notifyDataSetChanged();
	}
	/**
	 * 
	 * @param arrayList
	 *            数据源，回复列表
	 */
	public void refresh(ArrayList<QuesReplyInfo> arrayList) {
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}
	
	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		
        if (convertView == null)
        {
        	convertView = View.inflate(context, R.layout.view_ques_reply_list_item_layout, null);
        	viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.reptime = (TextView) convertView.findViewById(R.id.reptime);
            viewHolder.answer = (TextView) convertView.findViewById(R.id.answer);
            viewHolder.praise = (ImageView) convertView.findViewById(R.id.praise);
            convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Final so the click listener below reads and updates this row's info object; the listener
        // is replaced on each bind, so a recycled view never toggles its old row.
        final QuesReplyInfo info = arrayList.get(position);
        final String replyId = info.getId(); 
        viewHolder.name.setText("网友   " + info.getUserName());
        viewHolder.reptime.setText(info.getAddTime());
        viewHolder.answer.setText(info.getContent());
        
        // Any value other than "1", such as "0", shows the unpraised level.
        if (info.getIsPraised().equals("1")) {
        	viewHolder.praise.setImageLevel(1);
		}else {
			viewHolder.praise.setImageLevel(0);
		}
        final ImageView imageView = viewHolder.praise;
        imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user counts as logged in only when the info object exists and its ID is
				// non-empty.
				if (APIContants.APPUSERINFO == null || TextUtils.isEmpty(APIContants.APPUSERINFO.getID())) {
					openAlertDialog();
				}else {
					// The icon flips from this row's own state, which the row then keeps, before the
					// request is sent; it is not changed again whatever the server answers.
					if (info.getIsPraised().equals("1")){
						imageView.setImageLevel(0);
						info.setIsPraised("0");
					}else {
						imageView.setImageLevel(1);
						info.setIsPraised("1");
					}
					String userID = APIContants.APPUSERINFO.getID();
					praise(userID, replyId);
				}
			}
		});

		return convertView;
    }
	
	/**
	 * Starts one thread per tap. The post's result is not read, so a failed request leaves the
	 * local flag as toggled.
	 */
	public void praise(final String userId,final String repId) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("UserID", userId);
				map.put("FAQDiscussID", repId);
				NetManger.doPost(APIContants.URL_SumitPrasise,map);
			}
		}).start();
	}
	
	/**
	 * The positive button starts UserLoginActivity with an "activity_type" extra, and the negative
	 * button only lets the dialog close.
	 */
	public void openAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提示")
                .setMessage("本功能仅限注册用户，请先登录")
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which){
							
								Intent intentLogin = new Intent(context, UserLoginActivity.class);
								intentLogin.putExtra("activity_type", 4);
								context.startActivity(intentLogin);
							}
						})
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which){
								
							}
						});
		builder.show();
    }
	/**
	 * Row view references kept in the row's tag so they are looked up once per inflated row.
	 */
	class ViewHolder{
        TextView name;
        TextView reptime;
        TextView answer;
        ImageView praise;
    }
}
