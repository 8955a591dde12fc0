/*
 * Renders one list row per hour of the day, with a planned-time bar (button1, for "Plan" records)
 * and an actual-time bar (button2, for "Act" records). Each bar's height and alignment show where
 * a record starts or ends within that hour. Each map in datalist supplies "hour" and the
 * "state1"/"state2" flags for its row, and cardInfos is scanned in full for every row, with the
 * row position standing in as the hour of day. Times are text with the clock part after the first
 * space and are parsed by the get*InJob helpers. One hour maps to 40 dp, so minutes are scaled by
 * 40/60 and converted with dip2px. Tapping either bar opens a CustomDialog that describes the
 * matching record.
 */
package com.zenriria.ghr.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriria.ghr.R;
import com.zenriria.ghr.CusView.CustomDialog;
import com.zenriria.ghr.uerbean.CardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAdapter_calendar_day extends BaseAdapter{
	private LayoutInflater mInflater;
	/**
	 * Shared across getView calls and replaced on each one, so it only holds the current row's
	 * holder within a single call.
	 */
	ViewHolder holder = null;
	private Context context;

	private ArrayList<HashMap<String, Object>> datalist;
	private List<CardInfo> cardInfos;
	/**
	 * These hold the LayoutParams objects of the current row's buttons and their containers.
	 * Editing a field changes the view's own params, and the following setLayoutParams makes the
	 * view lay itself out again.
	 */
	LinearLayout.LayoutParams linearParams= null; 
	LinearLayout.LayoutParams linearParams2= null; 
	LinearLayout.LayoutParams lp = null;
	LinearLayout.LayoutParams lp2 = null;

	/**
	 * Both lists are kept by reference: getCount follows datalist, while cardInfos is read only
	 * when rows are bound or tapped.
	 */
	public MyAdapter_calendar_day(Context context,ArrayList<HashMap<String, Object>> datalist, List<CardInfo> cardInfos) {
		this.datalist = datalist;
		this.cardInfos = cardInfos;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return datalist.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The row index serves as the id, and it is also the hour the row stands for.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates calendar_day and stores its views in a ViewHolder tag, while a
		// recycled row reuses that tag. Both branches re-read the four LayoutParams so that the
		// fields point at this row's views.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.calendar_day, null);
			holder = new ViewHolder();

			holder.hour = (TextView) convertView.findViewById(R.id.calendar_day_hour);
			holder.button1 = (Button) convertView.findViewById(R.id.calendar_day_button1);
			holder.button2 = (Button) convertView.findViewById(R.id.calendar_day_button2);
			holder.button1_rela = (LinearLayout) convertView.findViewById(R.id.calendar_day_button1_rela);
			holder.button2_rela = (LinearLayout) convertView.findViewById(R.id.calendar_day_button2_rela);
			linearParams = (LinearLayout.LayoutParams) holder.button1.getLayoutParams(); 
			linearParams2 = (LinearLayout.LayoutParams) holder.button2.getLayoutParams(); 
			lp = (LinearLayout.LayoutParams)holder.button1_rela
					.getLayoutParams(); 
			lp2 = (LinearLayout.LayoutParams)holder.button2_rela
					.getLayoutParams(); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			linearParams = (LinearLayout.LayoutParams) holder.button1.getLayoutParams();
			linearParams2 = (LinearLayout.LayoutParams) holder.button2.getLayoutParams();
			lp = (LinearLayout.LayoutParams) holder.button1_rela.getLayoutParams();
			lp2 = (LinearLayout.LayoutParams) holder.button2_rela.getLayoutParams();
		}


		// The hour is not padded, so a value of 9 shows as "9:00".
		holder.hour.setText(datalist.get(position).get("hour").toString()+":00");

		// Only rows with a state2 value are touched here. "Act" records are checked in list order
		// until one starts or ends in this row.
		if (datalist.get(position).get("state2")!=null) {//实际
			for (int i = 0; i < cardInfos.size(); i++) {
				if (cardInfos.get(i).getCardInfoType().equals("Act")) {
					// Every "Act" record first resets the bar to a full, empty, visible 40 dp
					// block. A row lying strictly inside a span therefore stays at full height,
					// and a later record overwrites any sizing done for an earlier one that did
					// not match.
					if (datalist.get(position).get("state2").toString().equals("Y")) {
						holder.button2.setText("");
						holder.button2.setTextColor(context.getResources().getColor(R.color.white));// 在代码中设置字体颜色 使用  setTextColor
						holder.button2.setVisibility(View.VISIBLE);
						holder.button2.setBackgroundColor(Color.parseColor("#a5abf7"));
						holder.button2.setEnabled(true);
						
						linearParams2.height = dip2px(context, 40); 
						holder.button2.setLayoutParams(linearParams2);
						
						int ActWorkBegin = getHourInJob(cardInfos.get(i).getStartTime());
						int ActWorkEnd = getHourInJob(cardInfos.get(i).getEndTime());
						String ActWorkBegin_min = getMinInJob(cardInfos.get(i).getStartTime());
						String ActWorkEnd_min = getMinInJob(cardInfos.get(i).getEndTime());
						int ActWorkBegin_int_min = getMinintInJob(cardInfos.get(i).getStartTime());
						int ActWorkEnd_int_min = getMinintInJob(cardInfos.get(i).getEndTime());
						// Minutes become dp within the 40 dp hour using integer division: 30
						// minutes gives 30*40/60 = 20, and 15 minutes gives 10.
						ActWorkBegin_int_min = ActWorkBegin_int_min*40/60;
						ActWorkEnd_int_min = ActWorkEnd_int_min*40/60;
						
						Log.i("adapter", "-->state2 item = "+position+" height = "+holder.button2.getLayoutParams().height);
						// On the start row the bar keeps only the part of the hour after the start
						// minute and sits at the bottom, so a start at 08:30 gives 40-20 = 20 dp
						// labelled "08:30". Because this check comes first, it wins when the start
						// and end fall in the same hour.
						if (ActWorkBegin==position) {
							String pos = position+"";
							// Pads single-digit hours, so 7 becomes "07".
							if (position<=9) {
								pos = "0"+position;
							}
							Log.i("adapter", "-->state2 ActWorkBegin_int_min= "+dip2px(context, 40-ActWorkBegin_int_min));
							holder.button2.setText(pos+":"+ActWorkBegin_min);
							linearParams2.height = dip2px(context, 40-ActWorkBegin_int_min);
							holder.button2.setLayoutParams(linearParams2);
							lp2.gravity = Gravity.BOTTOM;  
							holder.button2_rela.setLayoutParams(lp2);
							
							break;
						}else if (ActWorkEnd-1==position) {
							if (ActWorkEnd_int_min==0) {
								String pos = ""+(position+1);
								if (position+1<=9) {
									pos = "0"+(position+1);
								}
								holder.button2.setText(pos+":"+ActWorkEnd_min);
							}
							
							break;
						}else if (ActWorkEnd==position) {
							// The first record has no previous record, so its end row is
							// labelled. If the previous
							// record is also "Act" and starts before this end hour, the row is
							// left unlabelled.
							try {
								Log.i("adapter", "--> i = "+(i+1));
								if (i > 0 && cardInfos.get(i-1).getCardInfoType().equals("Act")) {
									int ActWorkBegin2 = getHourInJob(cardInfos.get(i-1).getStartTime());
									int ActWorkEnd2 = getHourInJob(cardInfos.get(i-1).getEndTime());
									if (ActWorkBegin2<ActWorkEnd) {
										Log.i("adapter", "--> ActWorkBegin2 = "+ActWorkBegin2+" ActWorkEnd = "+ActWorkEnd);
										break;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								continue;
							}
							
							
							String pos = position+"";
							if (position<=9) {
								pos = "0"+position;
							}
							// Only an end exactly at 23:59 is drawn in the wite_red colour; the
							// colour is reset to white for each record above.
							if ((position+":"+ActWorkEnd_min).toString().equals("23:59")) {
								holder.button2.setTextColor(context.getResources().getColor(R.color.wite_red));
							}
							Log.i("adapter", "i = "+i+" pos = "+position+"-->state2 ActWorkEnd_int_min= "+dip2px(context, ActWorkEnd_int_min));
							holder.button2.setText(pos+":"+ActWorkEnd_min);
							linearParams2.height = dip2px(context, ActWorkEnd_int_min);
							holder.button2.setLayoutParams(linearParams2);
							lp2.gravity = Gravity.TOP;  
							holder.button2_rela.setLayoutParams(lp2);
							break;
						}

					}else {
						// When the row's flag is not "Y", the bar is hidden and disabled so it
						// cannot be tapped.
						holder.button2.setText("");
						holder.button2.setVisibility(View.INVISIBLE);
						holder.button2.setEnabled(false);
					}
				}
			}
			
		}
		
		// Applies the same rules as the actual bar above to button1 and "Plan" records, but
		// without the check against the previous record on the end row.
		if (datalist.get(position).get("state1")!=null) {//计划
			for (int i = 0; i < cardInfos.size(); i++) {
				if (cardInfos.get(i).getCardInfoType().equals("Plan")) {
					if (datalist.get(position).get("state1").toString().equals("Y")) {
						holder.button1.setText("");
						holder.button1.setTextColor(context.getResources().getColor(R.color.white));// 在代码中设置字体颜色 使用  setTextColor
						holder.button1.setVisibility(View.VISIBLE);
						holder.button1.setBackgroundColor(Color.parseColor("#f7a26b"));
						holder.button1.setEnabled(true);
						
						linearParams.height = dip2px(context, 40);// 控件的高强制设成40 
						holder.button1.setLayoutParams(linearParams); 
						
						int StartTime = getHourInJob(cardInfos.get(i).getStartTime());
						int EndTime = getHourInJob(cardInfos.get(i).getEndTime());
						String StartTime_min = getMinInJob(cardInfos.get(i).getStartTime());
						String EndTime_min = getMinInJob(cardInfos.get(i).getEndTime());
						int StartTime_int_min = getMinintInJob(cardInfos.get(i).getStartTime());
						int EndTime_int_min = getMinintInJob(cardInfos.get(i).getEndTime());
						StartTime_int_min = StartTime_int_min*40/60;
						EndTime_int_min = EndTime_int_min*40/60;
						Log.i("adapter", "-->state1 item = "+position+" height = "+holder.button1.getLayoutParams().height);
						// For example, a plan starting at 09:45 gives 45*40/60 = 30, so a 10 dp
						// bar labelled "09:45" sits at the bottom of row 9.
						if (StartTime==position) {
							String pos = position+"";
							if (position<=9) {
								pos = "0"+position;
							}
							Log.i("adapter", "-->state1 StartTime_int_min= "+dip2px(context, 40-StartTime_int_min));
							holder.button1.setText(pos+":"+StartTime_min);
							linearParams.height = dip2px(context, 40-StartTime_int_min);
							holder.button1.setLayoutParams(linearParams); 
							lp.gravity = Gravity.BOTTOM;  
							holder.button1_rela.setLayoutParams(lp);
							break;
						}else if (EndTime-1==position) {
							if (EndTime_int_min==0) {
								String pos = ""+(position+1);
								if (position+1<=9) {
									pos = "0"+(position+1);
								}
								holder.button1.setText(pos+":"+EndTime_min);
							}
							
							break;
						}else if (EndTime==position) {
							String pos = position+"";
							if (position<=9) {
								pos = "0"+position;
							}
							if ((position+":"+EndTime_min).toString().equals("23:59")) {
								holder.button1.setTextColor(context.getResources().getColor(R.color.wite_red));// 在代码中设置字体颜色 使用  setTextColor
							}
							Log.i("adapter", "-->state1 EndTime_int_min= "+dip2px(context, EndTime_int_min));
							holder.button1.setText(pos+":"+EndTime_min);
							linearParams.height = dip2px(context, EndTime_int_min);
							holder.button1.setLayoutParams(linearParams); 
							lp.gravity = Gravity.TOP;  
							holder.button1_rela.setLayoutParams(lp);
							break;
						}
					}else {
						holder.button1.setText("");
						holder.button1.setVisibility(View.INVISIBLE);
						holder.button1.setEnabled(false);
					}
				}
			}
		}
		
		// A new listener is attached on every bind so that it captures this row's position. Its
		// dialog shows the planned panel and the first matching "Plan" range.
		holder.button1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DisplayMetrics dm = new DisplayMetrics();
				dm = context.getResources().getDisplayMetrics();          
				        float density  = dm.density;        
				        int densityDPI = dm.densityDpi;         
				        int screenWidth  = dm.widthPixels;        
				        int screenHeight = dm.heightPixels;       
				        // screen size in dp
				        int  screenWidthDp =  (int) (screenWidth / density);       
				        int  screenHeightDp =  (int) (screenHeight / density);        
				        // The dialog takes 80% of the screen width and 40% of its height in dp, so
				        // a 360 x 640 dp screen gives 288 x 256.
				        int sizeWidth = (int) (screenWidthDp*0.8);
						int sizeHeight = (int) (screenHeightDp*0.4);
						CustomDialog myAlertDialog = new CustomDialog(context, sizeWidth, sizeHeight, R.layout.card_dialog, R.style.Theme_dialog);
						myAlertDialog.setCancelable(true);
						myAlertDialog.show();
						View view_should = myAlertDialog.findViewById(R.id.card_dialog_should);
						View view_inface = myAlertDialog.findViewById(R.id.card_dialog_inface);
						
						TextView text_info = (TextView) myAlertDialog.findViewById(R.id.card_dialog_type);
					
						
						view_should.setVisibility(View.VISIBLE);
						view_inface.setVisibility(View.GONE);
						// Shows the first "Plan" record whose hour range includes this row,
						// with both ends inclusive.
						for (int i = 0; i < cardInfos.size(); i++) {
							// Only whole hours are compared, so a record ending at 17:15 also
							// matches row 17. If no record matches, text_info is left unchanged.
							int StartTime = getHourInJob(cardInfos.get(i).getStartTime());
							int EndTime = getHourInJob(cardInfos.get(i).getEndTime());
							String StartTime_HM = getHMInJob(cardInfos.get(i).getStartTime());
							String EndTime_HM = getHMInJob(cardInfos.get(i).getEndTime());
							
							Log.i("Adapter", "position = " + position);
							if (cardInfos.get(i).getCardInfoType().equals("Plan") && StartTime<=position && position<=EndTime) {
								text_info.setText(context.getResources().getString(R.string.card_dialog_should)+"("+StartTime_HM+"-"+EndTime_HM+")");
								break;
							}
						}
				
			}
		});
		// The actual bar opens the same dialog but shows the actual panel and the "Act" range.
		holder.button2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DisplayMetrics dm = new DisplayMetrics();
				dm = context.getResources().getDisplayMetrics();          
				        float density  = dm.density;        
				        int densityDPI = dm.densityDpi;         
				        int screenWidth  = dm.widthPixels;        
				        int screenHeight = dm.heightPixels;       
				        // screen size in dp
				        int  screenWidthDp =  (int) (screenWidth / density);       
				        int  screenHeightDp =  (int) (screenHeight / density);        
				        int sizeWidth = (int) (screenWidthDp*0.8);
						int sizeHeight = (int) (screenHeightDp*0.4);
						CustomDialog myAlertDialog = new CustomDialog(context, sizeWidth, sizeHeight, R.layout.card_dialog, R.style.Theme_dialog);
						myAlertDialog.setCancelable(true);
						myAlertDialog.show();
						View view_should = myAlertDialog.findViewById(R.id.card_dialog_should);
						View view_inface = myAlertDialog.findViewById(R.id.card_dialog_inface);
						
						TextView text_info = (TextView) myAlertDialog.findViewById(R.id.card_dialog_type);
					
						
						view_should.setVisibility(View.GONE);
						view_inface.setVisibility(View.VISIBLE);
						// There is no break here, so when several "Act" records span this row, the last
						// one in the list sets the text.
						for (int i = 0; i < cardInfos.size(); i++) {
							int ActWorkBegin = getHourInJob(cardInfos.get(i).getStartTime());
							int ActWorkEnd = getHourInJob(cardInfos.get(i).getEndTime());
							String ActWorkBegin_HM = getHMInJob(cardInfos.get(i).getStartTime());
							String ActWorkEnd_HM = getHMInJob(cardInfos.get(i).getEndTime());
							
							Log.i("Adapter", "position = " + position);
							if (cardInfos.get(i).getCardInfoType().equals("Act") && ActWorkBegin<=position && position<=ActWorkEnd) {
								text_info.setText(context.getResources().getString(R.string.card_dialog_inface)+"("+ActWorkBegin_HM+"-"+ActWorkEnd_HM+")");
							}
						}
				
			}
		});
		

		return convertView;

	}
	
	/**
	 * Takes the hour from the text after the first space, so "x 08:30" returns 8. An empty string
	 * gives 0, while text with no space or a non-numeric hour throws.
	 */
	private int getHourInJob(String str) {
		int result = 0;
		if (str.equals("")) {
			result = 0;
		} else {
			result = Integer.valueOf(str.split(" ")[1].split(":")[0]);
		}
		return result;
	}
	
	/**
	 * Parses the minute the same way, so "x 08:30" returns 30; the result feeds the bar heights.
	 */
	private int getMinintInJob(String str) {
		int result = 0;
		if (str.equals("")) {
			result = 0;
		} else {
			result = Integer.valueOf(str.split(" ")[1].split(":")[1]);
		}
		return result;
	}
	
	/**
	 * Returns the minute digits exactly as written, such as "05" rather than 5, so the labels keep
	 * their padding; empty input gives "00".
	 */
	private String getMinInJob(String str) {
		String result = "00";
		if (str.equals("")) {
			result = "00";
		} else {
			result = str.split(" ")[1].split(":")[1];
		}
		return result;
	}
	
	/**
	 * Returns the whole token after the first space, such as "08:30" from "x 08:30", for the
	 * dialog's range text.
	 */
	private String getHMInJob(String str) {
		String result = "00";
		if (str.equals("")) {
			result = "00";
		} else {
			result = str.split(" ")[1];
		}
		return result;
	}
	
	 /**
	  * Converts dp to pixels and rounds to the nearest whole pixel: 10 dp at density 1.75 gives
	  * 17.5 + 0.5, which is 18.
	  */
	 public static int dip2px(Context context, float dpValue) {
	        final float scale = context.getResources().getDisplayMetrics().density;
	        return (int) (dpValue * scale + 0.5f);
	    }

	/**
	 * Holds the row's views in the row's tag so that recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		TextView hour;
		Button button1;
		Button button2;
		LinearLayout button1_rela;
		LinearLayout button2_rela;
	}


}
