/*
 * Shows a pageable full-screen gallery of image URLs. The list comes from the Intent's "pic" extra
 * and the start index from "pos". initData reads both, and initWidget depends on the count and
 * position it stores to build the pager, the adapter and the "current/total" title. Each page
 * inflates a GestureImageView whose progress bar the loader listener shows while loading and hides
 * on completion or failure. Tapping any image toggles its background between black and white. Page
 * changes update the title and the stored position.
 */
package com.zenriria.ghr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zenriria.ghr.gestureimage.GestureImageView;
import com.zenriria.ghr.gestureimage.SimpleViewPager;

import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class ShowImageActivity extends KJActivity {
	//返回按钮
    @BindView(id = R.id.image_back)
	private Button image_back;
	//标题
    @BindView(id = R.id.top_name)
	private TextView top_name;
    
	private int position;
	private List<String> imageArray;
	private GestureImageView mImageViews;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImagePagerAdapter imageAdapter;
	private SimpleViewPager viewPager;
	private int count;
	@Override
	public void setRootView() {
		setContentView(R.layout.image_activity);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = this.getIntent();
		// Callers must supply "pic": without it this is null and the size call below throws.
		imageArray = intent.getStringArrayListExtra("pic");
		// Falls back to the first image when "pos" is absent.
		position = intent.getIntExtra("pos", 0);
		count = imageArray.size();
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Only the back button is handled; it closes the viewer.
		switch (v.getId()) {
		case R.id.image_back:
			this.finish();
			break;
		}
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		image_back.setOnClickListener(this);
		// The title is 1-based: pos 2 with five images shows "3/5".
		top_name.setText((position+1)+"/" + count);
		imageLoader=ImageLoader.getInstance();
		options=new DisplayImageOptions.Builder()
						.showImageOnFail(R.drawable.pic_notfound)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new FadeInBitmapDisplayer(300))
						.build();
	viewPager = (SimpleViewPager) findViewById(R.id.pager);
	viewPager.setPageMargin(0);
	// mImageViews starts as this standalone view. instantiateItem reassigns it to the newest page,
	// which may be a neighbour built ahead of the visible one.
	mImageViews = new GestureImageView(this);
	viewPager.setGestureImages(mImageViews);
	
		imageAdapter = new ImagePagerAdapter(imageArray);
		viewPager.setAdapter(imageAdapter);
		// Set after the adapter so the pager opens at the Intent's index.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				top_name.setText((position+1)+"/" + count);
				// The parameter shadows the field, hence the explicit ShowImageActivity.this to
				// store the new index.
				ShowImageActivity.this.position = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	private class ImagePagerAdapter extends PagerAdapter {
		/**
		 * One flag shared by all pages. Example: tapping page 1 turns it black and sets false, so
		 * the next tap on page 2 turns page 2 white.
		 */
		public boolean click= true;
		private List<String> images;
		private LayoutInflater inflater;
		public ImagePagerAdapter(List<String> images) {
			this.images = images;
			inflater = getLayoutInflater();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public int getCount() {
			return images.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each instantiation inflates a fresh page, and destroyItem removes it, so no page
			// view is reused.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, null);
			final GestureImageView imageView = (GestureImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading);
			mImageViews=imageView;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Log.i("", "click = "+click);
					if(click){
						click=false;
						imageView.setBackgroundColor(getResources().getColor(R.color.black));
					}else{
						click=true;
						imageView.setBackgroundColor(getResources().getColor(R.color.white));
					}
				}
			});
			// Loads from the activity's imageArray rather than images. Both refer to the list
			// passed to the constructor in initWidget.
			imageLoader.displayImage(imageArray.get(position), imageView, options, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
					System.gc();
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					progressBar.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}
			});
			// The layout itself is returned as the page key, matched by isViewFromObject and
			// removed in destroyItem.
			container.addView(imageLayout, 0);
			return imageLayout;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
		@Override
		public int getItemPosition(Object object) {
		    // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages instead
		    // of keeping existing ones.
		    return POSITION_NONE;
		}
		/**
		 * Nothing is restored. With saveState returning null, a recreated pager relies only on the
		 * position set in initWidget.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		@Override
		public Parcelable saveState() {
		    return null;
		}
	}
}
