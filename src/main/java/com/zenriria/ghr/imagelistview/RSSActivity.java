/*
 * Shows a list of 100 identical placeholder rows, each with a title, a content line and a picture
 * fetched by URL. onCreate builds the rows as maps keyed "title", "content" and "pic", then
 * attaches an anonymous adapter that reads those keys back and passes the picture URL to an
 * ImageLoader.
 */
package com.zenriria.ghr.imagelistview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenriria.ghr.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RSSActivity extends Activity
{
  ListView     listview;
  ArrayList<HashMap<String, Object>> dirList;
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_result);
    
    listview = (ListView) findViewById(R.id.search);

    dirList = new ArrayList<HashMap<String,Object>>();
    for (int i = 0; i < 100; i++) {
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("title", "0000");
      map.put("content", "00000000000");
      // The picture URL can be overridden through the ghr.rss.pic system property; otherwise the
      // given default is used.
      map.put("pic", System.getProperty("ghr.rss.pic", "http://static.oschina.net/uploads/ad/question_banner_one_1122_grycp.jpg"));
      dirList.add(map);
    }
    
    listview.setAdapter(new BaseAdapter() {
      // A single loader is created per adapter and shared by every row it binds.
      public ImageLoader imageLoader = new ImageLoader(
          RSSActivity.this.getApplicationContext());
      @Override
      public int getCount() {
        return dirList.size();
      }

      @Override
      public Object getItem(int position) {
        return dirList.get(position);
      }

      @Override
      public long getItemId(int position) {
        return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no view is reused
        // while scrolling. Inflating with a null parent means the row root's layout params are not
        // applied.
        View view = getLayoutInflater().inflate(R.layout.project_item, null);
        HashMap<String, Object> map = dirList.get(position);
        TextView textView_title = (TextView) view.findViewById(R.id.project_title);
        TextView textView_content = (TextView) view.findViewById(R.id.project_content);
        ImageView imageView_title = (ImageView) view.findViewById(R.id.pic);
        //设置标题
        textView_title.setText((String) map.get("title"));
        //设置内容
        textView_content.setText((String) map.get("content"));
        //显示图片
        imageLoader.DisplayImage((String) map.get("pic") , imageView_title); 
        return view;
      }
    });
  }
}
