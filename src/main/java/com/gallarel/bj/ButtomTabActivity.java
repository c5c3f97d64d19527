/*
 * Tab activity that hosts the reply, suggestion and about screens as child activities in a
 * TabHost, switched by a bottom RadioGroup. onCreate builds the tab intents, adds four tabs in a
 * fixed order, selects the index given by the tabNo extra and sets the radio drawables to match.
 * If the reply list is the current child and no user id is saved in preferences, it shows a dialog
 * whose button opens the login screen. checkUserLogin also publishes the saved user details to
 * APIContants.APPUSERINFO on each call.
 */
package com.gallarel.bj;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.gallarel.bj12396.R;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.APPUserInfo;
import com.nortefen.util.WindowUtil;

public class ButtomTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener{
     /**
      * Tags name the TabHost tabs so onCheckedChanged can select them by tag rather than by index.
      */
     private static final String TAB_TAG_REPLY = "tab_tag_reply";
     private static final String TAB_TAG_MORE = "tab_tag_more";
 	 private static final String TAB_TAG_SUGGEST = "tab_tag_suggest";
 	 private static final String TAB_TAG_ABOUT = "tab_tag_about";
 	 private static final String TAB_TAG_UPDATE = "tab_tag_update";
 	


 	 RadioButton rb_reply, rb_suggest, rb_update, rb_about;
 	 

     private RadioGroup mainTab;
     private TabHost mTabHost;

     /**
      * Filled by prepareIntent, which must run before setupIntent passes these intents to the tab
      * specs.
      */
     private Intent mAboutIntent;
     private Intent mMoreIntent;
     private Intent mSuggestIntent;
     private Intent mSearchIntent;
     private Intent mReplyIntent;
     
     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         requestWindowFeature(Window.FEATURE_NO_TITLE);
         setContentView(R.layout.buttom_main_layout);
         
         // The launching intent must carry extras; a missing tabNo key reads as 0 and selects the
         // reply tab. The bottom-bar fragment sends 0, 1 or 3.
         int loc = getIntent().getExtras().getInt("tabNo");

         mainTab = (RadioGroup) findViewById(R.id.main_tab);
         mainTab.setOnCheckedChangeListener(this);
         
		rb_reply = (RadioButton)findViewById(R.id.radio_button0);
		rb_suggest = (RadioButton)findViewById(R.id.radio_button1);
		rb_update = (RadioButton)findViewById(R.id.radio_button2);
		rb_about = (RadioButton)findViewById(R.id.radio_button3);
		
		
         // Order matters: intents first, then tabs, then selection, because setupIntent also
         // assigns mTabHost, which setCurrentTab needs.
         prepareIntent();
         setupIntent();
         mTabHost.setCurrentTab(loc);
         
         setTabBg(loc);
         
         // getCurrentActivity reflects the tab just selected, so the login prompt appears only
         // when the reply list is shown, as with tabNo 0, and checkUserLogin finds no saved id.
         String className = this.getCurrentActivity().getClass().getSimpleName();
     	if(className.equals("MyQuesListInfoActivity")&&!checkUserLogin())
    	{
     		openAlertDialog();
    	}
         
     }

     /**
      * prepare to set up intent for activities
      */
     private void prepareIntent() {
         mAboutIntent = new Intent(this, AboutViewActivity.class);
         mAboutIntent.putExtra("subject", "关于我们");
         
         
         mSuggestIntent = new Intent(this, SuggestionInfoActivity.class);
         mSuggestIntent.putExtra("subject", "意见反馈");
         mReplyIntent = new Intent(this, MyQuesListInfoActivity.class);
         mReplyIntent.putExtra("subject", "我的回复");
     }

     /**
      * get specification of tab, as well as set intent to tab spec
      */
     private void setupIntent() {
         this.mTabHost = getTabHost();
         // Tabs are added at indexes 0 reply, 1 suggest, 2 update and 3 about, matching setTabBg
         // and the tabNo values.
         mTabHost.addTab(buildTabSpec(TAB_TAG_REPLY, R.string.app_name, R.drawable.bt_reply_selector, mReplyIntent));
         mTabHost.addTab(buildTabSpec(TAB_TAG_SUGGEST, R.string.app_name, R.drawable.bt_reply_selector, mSuggestIntent));
         // This entry keeps TAB_TAG_ABOUT at index 3, which the bottom bar's tabNo 3 selects.
         mTabHost.addTab(buildTabSpec(TAB_TAG_UPDATE, R.string.app_name, R.drawable.bt_reply_selector, null));
         mTabHost.addTab(buildTabSpec(TAB_TAG_ABOUT, R.string.app_name, R.drawable.bt_reply_selector, mAboutIntent));
     }

     /**
      * build tab specification
      * @param tag TAG of the TAB
      * @param resLabel label of the TAB
      * @param resIcon ICON of the TAB
      * @param content Intent for activity that to be set up
      * @return TabSpec that has been set up
      */
     private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
         // Each tab uses the app name string as its label and the same selector drawable as its
         // icon.
         return this.mTabHost.newTabSpec(tag).setIndicator(getString(resLabel),
                 getResources().getDrawable(resIcon)).setContent(content);
     }
     

     @Override
     public void onCheckedChanged(RadioGroup group, int checkedId) {
    	 String className = this.getCurrentActivity().getClass().getSimpleName();

    	 
         // Each case sets the radio drawables first and then switches the tab by tag;
         // radio_button2 only updates the drawables and leaves the current tab as it is.
         switch (checkedId) {
             case R.id.radio_button0:
            	     setTabBg(0);
                     mTabHost.setCurrentTabByTag(TAB_TAG_REPLY);
                    
                 break;
             case R.id.radio_button1:
            	     setTabBg(1);
                     mTabHost.setCurrentTabByTag(TAB_TAG_SUGGEST);
                 break;
             case R.id.radio_button2:
            	    	 setTabBg(2);
                          
                 break;
             case R.id.radio_button3:
            	     setTabBg(3);
                     mTabHost.setCurrentTabByTag(TAB_TAG_ABOUT);
                 break;
                 
         }
     }
     
     /**
      * Sets all four radio drawables in every case, giving the underscore-suffixed variant only to
      * the button at loc; for example, loc 1 gives suggest its variant and the other three their
      * plain drawables. A loc outside 0 to 3 changes nothing.
      */
     public void setTabBg(int loc)
     {
    	    switch (loc) {
             case 0:		  
            		 	 rb_reply.setButtonDrawable(R.drawable.wdhf_);
						 rb_suggest.setButtonDrawable(R.drawable.yjfk);
						 rb_update.setButtonDrawable(R.drawable.jcgx);
						 rb_about.setButtonDrawable(R.drawable.gywm);
                 break;
             case 1:
            		  rb_reply.setButtonDrawable(R.drawable.wdhf);
					  rb_suggest.setButtonDrawable(R.drawable.yjfk_);
					  rb_update.setButtonDrawable(R.drawable.jcgx);
					  rb_about.setButtonDrawable(R.drawable.gywm);
                 break;
             case 2:
          	
          	    	 rb_reply.setButtonDrawable(R.drawable.wdhf);
						 rb_suggest.setButtonDrawable(R.drawable.yjfk);
						 rb_update.setButtonDrawable(R.drawable.jcgx_);
						 rb_about.setButtonDrawable(R.drawable.gywm);
                        
                 break;
             case 3:
            		  rb_reply.setButtonDrawable(R.drawable.wdhf);
					  rb_suggest.setButtonDrawable(R.drawable.yjfk);
					  rb_update.setButtonDrawable(R.drawable.jcgx);
					  rb_about.setButtonDrawable(R.drawable.gywm_);
                 break;
    	    }
     }
     
     
     /**
      * Returns true when the saved id is non-empty; an empty preferences file gives id "" and
      * false. Each call also replaces APIContants.APPUSERINFO with a new object built from the
      * stored id, name and phone, with missing values read as empty strings.
      */
     public boolean checkUserLogin()
     {
     	SharedPreferences preferences = getSharedPreferences("appuserInfo", MODE_PRIVATE);
   		String id = preferences.getString("id", "");
   		String nameStr = preferences.getString("name", "");
   		String phoneStr = preferences.getString("phone", "");
   		APPUserInfo appUserInfo = new APPUserInfo();
   		appUserInfo.setID(id);
   		appUserInfo.setPhone(phoneStr);
   		appUserInfo.setUserName(nameStr);
   	    APIContants.APPUSERINFO = appUserInfo;
        return id.length()!=0;
     }
     
     
 	/**
 	 * Reuses the dialog layout of the fragment's update dialog at 80% by 60% of the window, hides
 	 * the secondary content line and relabels the positive button.
 	 */
 	public void openAlertDialog() {
 		View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_my_alertdialog, null);
 	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
 	    builder.setView(textEntryView);
 	     final AlertDialog  myDialog = builder.create();
 	     myDialog.show();
 	     WindowManager.LayoutParams lp=myDialog.getWindow().getAttributes();
 	     int width = WindowUtil.getInstance(this).getWindowWidth();
 	     int height = WindowUtil.getInstance(this).getWindowHeight();
 	     lp.width = (int)(width*0.8); //设置宽度
 	     lp.height = (int)(height*0.6); //设置高度
 	     myDialog.getWindow().setAttributes(lp);
 	     
         TextView title = (TextView)textEntryView.findViewById(R.id.title);
         title.setText("提示");
         
 	     TextView content = (TextView)textEntryView.findViewById(R.id.content);
 	     content.setText("请登录查看您的回复");
         TextView content_ps = (TextView)textEntryView.findViewById(R.id.content_ps);
 	     content_ps.setVisibility(View.GONE);
         
 		Button agree =(Button)textEntryView.findViewById(R.id.positiveButton);
 		agree.setText("登    录");
 		agree.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View arg0) {
 				// The intent is built from the current child activity, which is the reply list
 				// when this runs from onCreate, and passes activity_type 2 to the login screen;
 				// the dialog is dismissed after the activity is started.
 				Intent intent = new Intent(ButtomTabActivity.this.getCurrentActivity(),UserLoginActivity.class);
 				intent.putExtra("activity_type", 2);
 				startActivity(intent); 
 				myDialog.dismiss();
 			}
 		}); 	
 		
 	}
     
 	
 	

	
	    
}
