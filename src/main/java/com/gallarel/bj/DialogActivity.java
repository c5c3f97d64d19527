/*
 * Shows the picture named by the ImageUrl extra in a match-parent-width ImageView and closes on
 * tap. It uses xUtils BitmapUtils, preferring a copy under DIRPath's "question" directory when the
 * SD check passes and that file exists, and otherwise loading the URL itself if the network is
 * active.
 */
package com.gallarel.bj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.nortefen.bean.APIContants;
import com.nortefen.util.FileUtils;
import com.nortefen.util.NetUtil;

public class DialogActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ImageView image = new ImageView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        image.setLayoutParams(params);
        setContentView(image);
        // The Intent must carry extras with a non-null ImageUrl, or this line or the substring
        // below throws.
        String picStr = getIntent().getExtras().getString("ImageUrl");
        // picName is what follows the last '/', or the whole ImageUrl without one, so fileName is
        // DIRPath + "question/<name>".
        String picName = picStr.substring(picStr.lastIndexOf('/') + 1);

        String fileName = APIContants.DIRPath + "question/" + picName;


        BitmapUtils bitmapUtils = new BitmapUtils(this);
        if (FileUtils.isSDExist(this)
                && FileUtils.isFileExist(fileName))
        {
            bitmapUtils.display(image, fileName);
        } else
        {
            // With no local copy and no active network, nothing is displayed and no message is
            // shown.
            if (NetUtil.isNetActive(this))
            {
                bitmapUtils.display(image, picStr);
            }
        }

        image.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

}
