/*
 * Shows a dashboard of team KPI charts as six draggable cards, each inflated from its own layout
 * and holding one or two MPAndroidChart pie, bar or line charts. initWidget first builds every
 * card and chart synchronously, then starts one background thread per data request. Each thread
 * posts the server reply to the main-thread handler under a message code, and the handler parses
 * the JSON into the matching ChartData list and fills the matching chart. The chart fields, the
 * per-chart lists and the tf typeface are shared by the card builders, the handler and the tap
 * listeners, so a chart must exist before its reply is handled. An edit button shows or hides the
 * drag handles, and card swaps are tracked in each card's view tag.
 */
package com.zenriria.ghr.kpi.chart;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.zenriria.ghr.R;
import com.zenriria.ghr.draglinearlayout.DragLinearLayout;
import com.zenriria.ghr.draglinearlayout.DragLinearLayout.OnViewSwapListener;
import com.zenriria.ghr.utils.DataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * Implements the chart value listener itself, but every chart built below installs its own
 * anonymous listener that shows a toast instead.
 */
public class Activity_03team_kpi extends KJActivity implements OnChartValueSelectedListener {

	/**
	 * Filled through the BindView annotation from the title bar; initWidget sets its click
	 * listener directly, so the binding must be in place by then.
	 */
	@BindView(id = R.id.title_back)
	private TextView back;

	/**
	 * Toggles edit mode; its text switches between the edit and finish strings as the drag handles
	 * are shown or hidden.
	 */
	@BindView(id = R.id.title_edit)
	private TextView edit;

	/**
	 * Regular OpenSans face from assets. Each card builder reloads it, and setData and
	 * setBarChartData use it for value labels, so it is already set when any data reply is drawn.
	 */
	private Typeface tf;

	/**
	 * Solid pie filled from the gender reply (code 2011), first chart of card 0.
	 */
	public PieChart mChart_male;

	/**
	 * Solid pie filled from the seniority reply (code 2016), second chart of card 0.
	 */
	public PieChart mChart_sen;

	/**
	 * Solid pie filled from the degree reply (code 2010), first chart of card 1.
	 */
	public PieChart mChart_edu;

	/**
	 * Pie filled from the separation-reason reply (code 2017), second chart of card 1; its hole
	 * radius of 30 draws it as a ring.
	 */
	public PieChart mChart_lea;

	/**
	 * Bar chart of the monthly separation-rate reply (code 2015), whose values are multiplied by
	 * 100 before drawing.
	 */
	public BarChart mChart_tur;

	/**
	 * Bar chart of the monthly overtime-hours reply (code 2014).
	 */
	public BarChart mChart_otr;

	/**
	 * Line chart of the monthly actual-salary reply (code 2012).
	 */
	public LineChart mChart_sal;

	/**
	 * Line chart of the monthly headcount reply (code 2013).
	 */
	public LineChart mChart_man;

	/**
	 * Rows of the gender reply. Position i matches entry x index i, which the pie's tap listener
	 * uses to look up the slice name and raw count.
	 */
	List<ChartData> malchartDatas = new ArrayList<ChartData>();

	/**
	 * Rows of the seniority reply, indexed like the pie entries of mChart_sen.
	 */
	List<ChartData> senChartDatas = new ArrayList<ChartData>();

	/**
	 * Rows of the degree reply, indexed like the pie entries of mChart_edu.
	 */
	List<ChartData> eduChartDatas = new ArrayList<ChartData>();

	/**
	 * Rows of the separation-reason reply, indexed like the pie entries of mChart_lea.
	 */
	List<ChartData> leaChartDatas = new ArrayList<ChartData>();

	/**
	 * Rows of the monthly separation-rate reply, one bar each.
	 */
	List<ChartData> turChartDatas = new ArrayList<ChartData>();

	/**
	 * Rows of the overtime reply, with month names as labels and hours as values.
	 */
	List<ChartData> otrChartDatas = new ArrayList<ChartData>();

	/**
	 * Rows of the salary reply; the line chart's tap listener reads the month name from here by x
	 * index.
	 */
	List<ChartData> salChartDatas = new ArrayList<ChartData>();

	/**
	 * Rows of the headcount reply; the line chart's tap listener reads the month name from here by
	 * x index.
	 */
	List<ChartData> manChartDatas = new ArrayList<ChartData>();

	/**
	 * Most recent toast from a tap listener; each tap replaces it with a new one.
	 */
	Toast toast;

	@Override
	public void setRootView() {
		// initWidget looks up the scroll view and drag container in this layout, so it must be the
		// content view first.
		setContentView(R.layout.activity_team_kpi);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Back closes the screen; the edit control toggles edit mode.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_edit:
			// The card 0 handle stands for all six: if it is visible, edit mode is on, so this
			// branch leaves edit mode.
			if (noteIcon.getVisibility() == View.VISIBLE) {
				edit.setText(R.string.edit);
				noteIcon.setVisibility(View.GONE);
				noteIcon1.setVisibility(View.GONE);
				noteIcon2.setVisibility(View.GONE);
				noteIcon3.setVisibility(View.GONE);
				noteIcon4.setVisibility(View.GONE);
				noteIcon5.setVisibility(View.GONE);
				
				
				// Leaving edit mode posts the sort info to the server with an empty string as its
				// value; a successful reply arrives as code 2018.
				SetUserChartRepSort("");
			} else {
				// Entering edit mode shows every drag handle so the cards can be reordered.
				edit.setText(R.string.finish);
				noteIcon.setVisibility(View.VISIBLE);
				noteIcon1.setVisibility(View.VISIBLE);
				noteIcon2.setVisibility(View.VISIBLE);
				noteIcon3.setVisibility(View.VISIBLE);
				noteIcon4.setVisibility(View.VISIBLE);
				noteIcon5.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		back.setOnClickListener(this);
		edit.setOnClickListener(this);
		// Both views come from the layout set in setRootView.
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		noteContainer = (DragLinearLayout) findViewById(R.id.noteContainer);
		noteContainer.setContainerScrollView(scrollView);
		// On each swap the two cards exchange their tag indices, so each card's tag keeps naming
		// the slot it now holds. Example: swapping card 0 with card 1 leaves the first view tagged
		// 1 and the second tagged 0.
		noteContainer.setOnViewSwapListener(new OnViewSwapListener() {

			@Override
			public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {

				// getNoteIndex returns -1 for an untagged view; each card built here is tagged by
				// setNoteIndex with a value from 0 to 5.
				int firstIndex = getNoteIndex(firstView);
				int secondIndex = getNoteIndex(secondView);
				setNoteIndex(firstView, secondIndex);
				setNoteIndex(secondView, firstIndex);
				Log.i("", "Swapped note " + firstIndex + " with note " + secondIndex);
			}
		});
		// Builds the six cards in a fixed order, so card i is tagged i and is the i-th drag view
		// added to the container.
		for (int i = 0; i < 6; i++) {

			switch (i) {
			case 0:
				ChartGendarCount(i, "view" + i);
				break;
			case 1:
				ChartDegreeCounts(i, "view" + i);
				break;
			case 2:
				ChartMonthSeparationRate(i, "view" + i);
				break;
			case 3:
				ChartMonthOTHours(i, "view" + i);
				break;
			case 4:
				ChartMonthActSalaryAmount(i, "view" + i);
				break;
			case 5:
				ChartMonthManCounts(i, "view" + i);
				break;
			default:
				break;
			}
		}
		// Requests start only after every chart exists, because each handler case writes into a
		// chart field set by the builders above. Each request runs on its own thread, so replies
		// can arrive in any order.
		GetUserChartRepSort();
		// Empty strings are sent as the department and DL_IDL filters for the two pies of card 0.
		ChartGendarCount("", "");
		ChartSeniorityCount("", "");
		ChartDegreeCounts("");
		// The separation-reason reply fills mChart_lea in card 1, over the same fixed month range
		// as the monthly charts below.
		ChartSeparationReasonCounts("", "2015-01", "2015-11", "");
		ChartMonthSeparationRate("", "2015-01", "2015-11", "");
		ChartMonthOTHours("", "2015-01", "2015-11", "");
		// MonthActSalary is sent as ChartCostType for the salary line chart.
		ChartMonthActSalaryAmount("", "2015-01", "2015-11", "", "MonthActSalary");
		ChartMonthManCounts("", "2015-01", "2015-11", "");

	}

	/**
	 * Drag container that holds all six cards inside the scroll view.
	 */
	DragLinearLayout noteContainer;
	/**
	 * Drag handles of cards 0 to 5 in order; onClick shows or hides all six together.
	 */
	RelativeLayout noteIcon, noteIcon1, noteIcon2, noteIcon3, noteIcon4, noteIcon5;
	ScrollView scrollView;

	/**
	 * Builds card 0 from the chart1 layout: a drag handle plus the gender and seniority pies. Both
	 * pies get the same settings: solid, no centre text, no legend, no rotation, and a tap toast
	 * fed from their own list.
	 */
	private void ChartGendarCount(int i, String text) {

		// Inflated with no parent; addDragView at the end puts it into the container.
		View note = View.inflate(this, R.layout.chart1, null);
		noteIcon = (RelativeLayout) note.findViewById(R.id.chart_drag);
		// The tag records the card's slot so swaps can be tracked.
		setNoteIndex(note, i);
		mChart_male = (PieChart) note.findViewById(R.id.chart);
		// Percent mode is off because the handler already turns each slice into a percentage
		// before calling setData.
		mChart_male.setUsePercentValues(false);
		mChart_male.setDescription("");
		mChart_male.setDragDecelerationFrictionCoef(0.95f);

		// tf is loaded again in each builder; the light face is used only for centre text.
		tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		mChart_male.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf"));

		mChart_male.setDrawHoleEnabled(true);
		mChart_male.setHoleColorTransparent(true);

		mChart_male.setTransparentCircleColor(Color.WHITE);
		mChart_male.setTransparentCircleAlpha(110);

		// A hole radius of 0 gives a solid pie even though the hole is enabled.
		mChart_male.setHoleRadius(0f);
		mChart_male.setTransparentCircleRadius(0f);

		mChart_male.setDrawCenterText(false);

		mChart_male.setRotationAngle(0);
		mChart_male.setRotationEnabled(false);

		// A tap shows a centred toast with the slice name, its percentage and the raw count from
		// malchartDatas. The lookup by x index relies on the list order matching the entry order.
		// Example: counts 30 and 10 give slices of 75.0 and 25.0, and tapping the first shows its
		// name with 75.0% and 30 with the 人 suffix.
		mChart_male.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				toast = CenterToast.makeText(getApplicationContext(),
						malchartDatas.get(e.getXIndex()).getReturnName() + " " + e.getVal() + "%",
						malchartDatas.get(e.getXIndex()).getReturnValue() + "人", Toast.LENGTH_SHORT);
				// Moves the toast to the centre of the screen.
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onNothingSelected() {
			}
		});

		mChart_male.setCenterText("");

		mChart_male.animateXY(900, 900);

		Legend l = mChart_male.getLegend();
		l.setPosition(LegendPosition.RIGHT_OF_CHART);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(0f);
		l.setYOffset(0f);
		// The legend is set up but then turned off, as on every chart in this class.
		l.setEnabled(false);

		// The second pie of card 0 uses the same settings as the gender pie; only its field and
		// list differ.
		mChart_sen = (PieChart) note.findViewById(R.id.chart2);
		mChart_sen.setUsePercentValues(false);
		mChart_sen.setDescription("");
		mChart_sen.setDragDecelerationFrictionCoef(0.95f);

		tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		mChart_sen.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf"));

		mChart_sen.setDrawHoleEnabled(true);
		mChart_sen.setHoleColorTransparent(true);

		mChart_sen.setTransparentCircleColor(Color.WHITE);
		mChart_sen.setTransparentCircleAlpha(110);

		mChart_sen.setHoleRadius(0f);
		mChart_sen.setTransparentCircleRadius(0f);

		mChart_sen.setDrawCenterText(false);

		mChart_sen.setRotationAngle(0);
		mChart_sen.setRotationEnabled(false);

		mChart_sen.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				// Same toast as the gender pie, reading name and count from senChartDatas.
				toast = CenterToast.makeText(getApplicationContext(),
						senChartDatas.get(e.getXIndex()).getReturnName() + " " + e.getVal() + "%",
						senChartDatas.get(e.getXIndex()).getReturnValue() + "人", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onNothingSelected() {
			}
		});

		mChart_sen.setCenterText("");

		mChart_sen.animateXY(900, 900);

		l = mChart_sen.getLegend();
		l.setPosition(LegendPosition.RIGHT_OF_CHART);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(0f);
		l.setYOffset(0f);
		l.setEnabled(false);

		// noteIcon must be assigned before this call, since onClick later toggles this same handle
		// view.
		noteContainer.addDragView(note, noteIcon);
	}

	/**
	 * Builds card 1 from the chart2 layout: the degree pie and the separation-reason pie. Both use
	 * the card 0 pie settings, except that the second pie has a hole radius of 30.
	 */
	private void ChartDegreeCounts(int i, String text) {

		View note = View.inflate(this, R.layout.chart2, null);
		noteIcon1 = (RelativeLayout) note.findViewById(R.id.chart_drag);
		setNoteIndex(note, i);
		mChart_edu = (PieChart) note.findViewById(R.id.chart);
		mChart_edu.setUsePercentValues(false);
		mChart_edu.setDescription("");
		mChart_edu.setDragDecelerationFrictionCoef(0.95f);

		tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		mChart_edu.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf"));

		mChart_edu.setDrawHoleEnabled(true);
		mChart_edu.setHoleColorTransparent(true);

		mChart_edu.setTransparentCircleColor(Color.WHITE);
		mChart_edu.setTransparentCircleAlpha(110);

		mChart_edu.setHoleRadius(0f);
		mChart_edu.setTransparentCircleRadius(0f);

		mChart_edu.setDrawCenterText(false);

		mChart_edu.setRotationAngle(0);
		mChart_edu.setRotationEnabled(false);

		mChart_edu.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				// Same toast as card 0, reading name and count from eduChartDatas.
				toast = CenterToast.makeText(getApplicationContext(),
						eduChartDatas.get(e.getXIndex()).getReturnName() + " " + e.getVal() + "%",
						eduChartDatas.get(e.getXIndex()).getReturnValue() + "人", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onNothingSelected() {
			}
		});

		mChart_edu.setCenterText("");

		mChart_edu.animateXY(900, 900);

		Legend l = mChart_edu.getLegend();
		l.setPosition(LegendPosition.RIGHT_OF_CHART);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(0f);
		l.setYOffset(0f);
		l.setEnabled(false);

		mChart_lea = (PieChart) note.findViewById(R.id.chart2);
		mChart_lea.setUsePercentValues(false);
		mChart_lea.setDescription("");
		mChart_lea.setDragDecelerationFrictionCoef(0.95f);

		tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		mChart_lea.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf"));

		mChart_lea.setDrawHoleEnabled(true);
		mChart_lea.setHoleColorTransparent(true);

		mChart_lea.setTransparentCircleColor(Color.WHITE);
		mChart_lea.setTransparentCircleAlpha(110);

		// A hole radius of 30 draws this pie as a ring, unlike the three solid pies.
		mChart_lea.setHoleRadius(30f);
		mChart_lea.setTransparentCircleRadius(0f);

		mChart_lea.setDrawCenterText(false);

		mChart_lea.setRotationAngle(0);
		mChart_lea.setRotationEnabled(false);

		mChart_lea.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				// Same toast, reading name and count from leaChartDatas by the tapped slice's x
				// index.
				toast = CenterToast.makeText(getApplicationContext(),
						leaChartDatas.get(e.getXIndex()).getReturnName() + " " + e.getVal() + "%",
						leaChartDatas.get(e.getXIndex()).getReturnValue() + "人", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onNothingSelected() {
			}
		});

		mChart_lea.setCenterText("");

		mChart_lea.animateXY(900, 900);

		l = mChart_lea.getLegend();
		l.setPosition(LegendPosition.RIGHT_OF_CHART);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(0f);
		l.setYOffset(0f);
		l.setEnabled(false);

		// The second card's handle is noteIcon1, toggled along with the others in onClick.
		noteContainer.addDragView(note, noteIcon1);
	}

	/**
	 * Builds card 2 from the chart3 layout: one bar chart of monthly separation rate. It has x
	 * labels inside the bottom edge, only min and max labels on the left axis, and no right axis
	 * or legend.
	 */
	private void ChartMonthSeparationRate(int i, String text) {

		View note = View.inflate(this, R.layout.chart3, null);
		noteIcon2 = (RelativeLayout) note.findViewById(R.id.chart_drag);
		setNoteIndex(note, i);
		mChart_tur = (BarChart) note.findViewById(R.id.chart);
		// A tapped bar shows its value with a percent sign. The handler has already multiplied by
		// 100, so a reply of 0.05 shows as 5.0%.
		mChart_tur.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				toast = CenterToast.makeText(getApplicationContext(), e.getVal() + "%", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onNothingSelected() {
			}
		});

		mChart_tur.setDrawBarShadow(false);
		mChart_tur.setDrawValueAboveBar(true);

		mChart_tur.setDescription("");

		mChart_tur.setAutoScaleMinMaxEnabled(true);
		// With more than 10 bars on screen, the chart stops drawing value labels above them.
		mChart_tur.setMaxVisibleValueCount(10);

		// scaling can now only be done on x- and y-axis separately
		mChart_tur.setPinchZoom(false);

		mChart_tur.setDrawGridBackground(false);

		tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

		XAxis xAxis = mChart_tur.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM_INSIDE);
		xAxis.setTypeface(tf);
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(1);

		YAxis leftAxis = mChart_tur.getAxisLeft();
		leftAxis.setDrawGridLines(false);
		leftAxis.setTypeface(tf);
		// Two labels together with show-only-min-max leave just the bottom and top values on the
		// left axis.
		leftAxis.setLabelCount(2, false);
		leftAxis.setShowOnlyMinMax(true);
		// Adds 15 percent of the range above the tallest bar, leaving room for value labels drawn
		// above the bars.
		leftAxis.setSpaceTop(15f);

		YAxis rightAxis = mChart_tur.getAxisRight();
		rightAxis.setEnabled(false);

		Legend l = mChart_tur.getLegend();
		l.setEnabled(false);

		noteContainer.addDragView(note, noteIcon2);
	}

	/**
	 * Builds card 3 from the chart4 layout: one bar chart of monthly overtime hours. It has x
	 * labels below and up to 8 left-axis labels drawn outside the chart.
	 */
	private void ChartMonthOTHours(int i, String text) {

		View note = View.inflate(this, R.layout.chart4, null);
		noteIcon3 = (RelativeLayout) note.findViewById(R.id.chart_drag);
		setNoteIndex(note, i);
		mChart_otr = (BarChart) note.findViewById(R.id.chart);
		mChart_otr.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				// A tapped bar shows its raw hour value with no unit.
				toast = CenterToast.makeText(getApplicationContext(), e.getVal() + "", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onNothingSelected() {
			}
		});

		mChart_otr.setDrawBarShadow(false);
		mChart_otr.setDrawValueAboveBar(true);

		mChart_otr.setDescription("");

		mChart_otr.setAutoScaleMinMaxEnabled(true);
		// Value labels are drawn only while 5 or fewer bars are visible, so over a longer month
		// range only the bars appear.
		mChart_otr.setMaxVisibleValueCount(5);

		// scaling can now only be done on x- and y-axis separately
		mChart_otr.setPinchZoom(false);

		mChart_otr.setDrawGridBackground(false);

		tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

		XAxis xAxis = mChart_otr.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setTypeface(tf);
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(2);

		YAxis leftAxis = mChart_otr.getAxisLeft();
		leftAxis.setDrawGridLines(false);
		leftAxis.setTypeface(tf);
		leftAxis.setLabelCount(8, false);
		leftAxis.setPosition(YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setSpaceTop(15f);

		// The right axis is styled, but it is disabled, so only the left axis shows.
		YAxis rightAxis = mChart_otr.getAxisRight();
		rightAxis.setDrawGridLines(false);
		rightAxis.setEnabled(false);
		rightAxis.setTypeface(tf);
		rightAxis.setLabelCount(8, false);
		rightAxis.setSpaceTop(15f);

		Legend l = mChart_otr.getLegend();
		l.setPosition(LegendPosition.BELOW_CHART_LEFT);
		l.setForm(LegendForm.SQUARE);
		l.setFormSize(9f);
		l.setTextSize(11f);
		l.setXEntrySpace(4f);

		l.setEnabled(false);

		noteContainer.addDragView(note, noteIcon3);
	}

	/**
	 * Builds card 4 from the chart5 layout: a line chart of monthly actual salary with only the
	 * left axis shown.
	 */
	private void ChartMonthActSalaryAmount(int i, String text) {

		View note = View.inflate(this, R.layout.chart5, null);
		noteIcon4 = (RelativeLayout) note.findViewById(R.id.chart_drag);
		setNoteIndex(note, i);
		mChart_sal = (LineChart) note.findViewById(R.id.chart);

		mChart_sal.setDescription("");
		mChart_sal.setDrawGridBackground(false);

		mChart_sal.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				// The toast shows the month name from salChartDatas at the tapped x index, with
				// the tapped value.
				toast = CenterToast.makeText(getApplicationContext(), salChartDatas.get(e.getXIndex()).getReturnName(),
						e.getVal() + "", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onNothingSelected() {
			}
		});

		tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

		XAxis xAxis = mChart_sal.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setTypeface(tf);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);

		YAxis leftAxis = mChart_sal.getAxisLeft();
		leftAxis.setDrawGridLines(false);
		leftAxis.setTypeface(tf);
		leftAxis.setLabelCount(5, false);

		YAxis rightAxis = mChart_sal.getAxisRight();
		rightAxis.setTypeface(tf);
		rightAxis.setLabelCount(5, false);
		rightAxis.setDrawGridLines(false);
		rightAxis.setEnabled(false);

		Legend l = mChart_sal.getLegend();
		l.setPosition(LegendPosition.BELOW_CHART_LEFT);
		l.setForm(LegendForm.SQUARE);
		l.setFormSize(9f);
		l.setTextSize(11f);
		l.setXEntrySpace(4f);
		l.setEnabled(false);

		mChart_sal.animateXY(900, 900);

		noteContainer.addDragView(note, noteIcon4);
	}

	/**
	 * Builds card 5 from the chart6 layout: a line chart of monthly headcount, set up the same way
	 * as the salary chart.
	 */
	private void ChartMonthManCounts(int i, String text) {

		View note = View.inflate(this, R.layout.chart6, null);
		noteIcon5 = (RelativeLayout) note.findViewById(R.id.chart_drag);
		setNoteIndex(note, i);
		mChart_man = (LineChart) note.findViewById(R.id.chart);

		mChart_man.setDescription("");
		mChart_man.setDrawGridBackground(false);

		mChart_man.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				// The toast shows the month name from manChartDatas at the tapped x index, with
				// the tapped headcount.
				toast = CenterToast.makeText(getApplicationContext(), manChartDatas.get(e.getXIndex()).getReturnName(),
						e.getVal() + "", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onNothingSelected() {
			}
		});

		// load font through assets folder
		tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

		XAxis xAxis = mChart_man.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setTypeface(tf);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);

		YAxis leftAxis = mChart_man.getAxisLeft();
		leftAxis.setDrawGridLines(false);
		leftAxis.setTypeface(tf);
		leftAxis.setLabelCount(5, false);

		YAxis rightAxis = mChart_man.getAxisRight();
		rightAxis.setTypeface(tf);
		rightAxis.setLabelCount(5, false);
		rightAxis.setDrawGridLines(false);
		rightAxis.setEnabled(false);

		Legend l = mChart_man.getLegend();
		l.setPosition(LegendPosition.BELOW_CHART_LEFT);
		l.setForm(LegendForm.SQUARE);
		l.setFormSize(9f);
		l.setTextSize(11f);
		l.setXEntrySpace(4f);
		l.setEnabled(false);

		mChart_man.animateXY(900, 900);

		noteContainer.addDragView(note, noteIcon5);
	}

	/**
	 * Used by all four pies. It wraps the percentage entries in one unnamed data set, colours it
	 * from several ColorTemplate palettes plus holo blue, formats values with a percent sign, then
	 * redraws with no highlight.
	 */
	private void setData(PieChart mChart, ArrayList<Entry> yVals1, ArrayList<String> xVals) {

		PieDataSet dataSet = new PieDataSet(yVals1, "");
		dataSet.setSliceSpace(2f);
		dataSet.setSelectionShift(5f);

		// add a lot of colors

		ArrayList<Integer> colors = new ArrayList<Integer>();

		// Palettes are appended one after another; slice i takes colour i, and colours wrap around
		// if there are more slices than colours.
		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.JOYFUL_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.COLORFUL_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.LIBERTY_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.PASTEL_COLORS)
			colors.add(c);

		colors.add(ColorTemplate.getHoloBlue());

		dataSet.setColors(colors);

		PieData data = new PieData(xVals, dataSet);
		// PercentFormatter only adds the percent sign; the entries already hold percentages
		// because percent mode is off on these charts.
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.WHITE);
		// tf has been set by the card builders before any reply reaches this method.
		data.setValueTypeface(tf);
		mChart.setData(data);

		// undo all highlights
		mChart.highlightValues(null);

		// Redraws the pie with the new data.
		mChart.invalidate();
	}

	/**
	 * Fills a bar chart with a single unnamed data set and redraws it.
	 */
	private void setBarChartData(BarChart barChart, ArrayList<BarEntry> yVals1, ArrayList<String> xVals) {

		// Bar spacing is 3 percent of each bar's slot.
		BarDataSet set1 = new BarDataSet(yVals1, "");
		set1.setBarSpacePercent(3f);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);

		// The labels and entries are paired by index: entry i is drawn at label i. The handler
		// builds both lists in the same loop.
		BarData data = new BarData(xVals, dataSets);
		data.setValueTextSize(10f);
		data.setValueTypeface(tf);

		barChart.setData(data);
		barChart.invalidate();
	}

	/**
	 * Used by both line charts. It builds one unnamed line with larger circles and no value
	 * labels. Entries created as BarEntry work here because BarEntry extends Entry.
	 */
	private void setLineChartData(LineChart lineChart, ArrayList<Entry> yVals1, ArrayList<String> xVals) {

		// create a dataset and give it a type
		LineDataSet set1 = new LineDataSet(yVals1, "");

		set1.setLineWidth(2.5f);
		set1.setCircleSize(4.5f);
		// Colour of the highlight line drawn at a tapped point.
		set1.setHighLightColor(Color.rgb(244, 117, 117));
		set1.setDrawValues(false);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1); // add the datasets

		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);
		// The text colour and size apply to value labels, which setDrawValues(false) above keeps
		// hidden.
		data.setValueTextColor(Color.WHITE);
		data.setValueTextSize(9f);

		// set data
		lineChart.setData(data);
	}

	/**
	 * Stores the card's slot in its view tag as an Integer; getNoteIndex casts it back.
	 */
	private void setNoteIndex(View note, int index) {
		note.setTag(Integer.valueOf(index));
	}

	/**
	 * Returns -1 for an untagged view; a tag that is not an Integer would fail the cast.
	 */
	private int getNoteIndex(View note) {
		Object tag = note.getTag();
		if (tag == null) {
			return -1;
		} else {
			return ((Integer) tag).intValue();
		}
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

		// Returns early on a null entry; otherwise it only logs the value, x index and data set
		// index.
		if (e == null)
			return;
		Log.i("VAL SELECTED", "Value: " + e.getVal() + ", xIndex: " + e.getXIndex() + ", DataSet index: "
				+ dataSetIndex);
	}

	@Override
	public void onNothingSelected() {
		// Only logs.
		Log.i("PieChart", "nothing selected");
	}

	/**
	 * Posts the user's card sort info to SetUserChartRepSort on a new thread. A Result of 1
	 * becomes message 2018; any other result, a failed post or an unparseable reply becomes 2.
	 * With no network, 0 is sent straight from the calling thread.
	 */
	private void SetUserChartRepSort(final String UserChartSortInfo) {
		if (internetable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					// Credentials come from the userinfo preferences; a missing key is sent as an
					// empty string.
					SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("UserChartSortInfo", UserChartSortInfo);
					map.put("AppToken", sp.getString("AppToken", ""));
					map.put("AppID", sp.getString("AppID", ""));

					try {
						// If the post throws, jsonstring stays empty, the JSONObject constructor
						// below fails, and the message code falls to 2.
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "SetUserChartRepSort", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("", "jsonstring = " + jsonstring);
					int success = 0;
					try {
						JSONObject jsonObject = new JSONObject(jsonstring);
						// getInt throws when Result is missing or not a number, leaving success at
						// 0.
						success = jsonObject.getInt("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Message message = Message.obtain();
					// The raw reply travels as msg.obj so the handler can parse Data on the main
					// thread.
					message.obj = jsonstring;

					// Chart views may only be changed on the main thread, so the reply is queued
					// to the handler rather than drawn here.
					message.what = success == 1 ? 2018 : 2;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			// Code 0 marks no network; the handler has no case for it, so the message is dropped.
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}

	}

	/**
	 * Asks GetUserChartRepSort for the saved card order. It uses the same thread, Result check and
	 * message codes as the setter, so its success is also 2018.
	 */
	private void GetUserChartRepSort() {
		if (internetable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));

					map.put("AppToken", sp.getString("AppToken", ""));
					map.put("AppID", sp.getString("AppID", ""));

					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "GetUserChartRepSort", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("", "jsonstring = " + jsonstring);
					int success = 0;
					try {
						JSONObject jsonObject = new JSONObject(jsonstring);
						success = jsonObject.getInt("Result");
					} catch (JSONException e) {

						e.printStackTrace();
					}

					Message message = Message.obtain();
					message.obj = jsonstring;

					message.what = success == 1 ? 2018 : 2;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/**
	 * Requests degree counts for a department; LangID defaults to 1 when unset and ParaLists is
	 * sent empty. Success posts 2010, which fills mChart_edu.
	 */
	private void ChartDegreeCounts(final String DeptID) {
		if (internetable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("DeptID", DeptID);
					map.put("ParaLists", "");
					map.put("AppToken", sp.getString("AppToken", ""));
					map.put("AppID", sp.getString("AppID", ""));

					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "ChartDegreeCounts", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("", "jsonstring = " + jsonstring);
					int success = 0;
					try {
						JSONObject jsonObject = new JSONObject(jsonstring);
						success = jsonObject.getInt("Result");
					} catch (JSONException e) {

						e.printStackTrace();
					}

					Message message = Message.obtain();
					message.obj = jsonstring;

					message.what = success == 1 ? 2010 : 2;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/**
	 * Requests gender counts for a department and DL_IDL filter, with LangID defaulting to 1.
	 * Success posts 2011, which fills mChart_male.
	 */
	private void ChartGendarCount(final String DeptID, final String DL_IDL) {
		if (internetable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("DeptID", DeptID);
					map.put("DL_IDL", DL_IDL);

					map.put("AppToken", sp.getString("AppToken", ""));
					map.put("AppID", sp.getString("AppID", ""));

					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "ChartGendarCount", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("", "jsonstring = " + jsonstring);
					int success = 0;
					try {
						JSONObject jsonObject = new JSONObject(jsonstring);
						success = jsonObject.getInt("Result");
					} catch (JSONException e) {

						e.printStackTrace();
					}

					Message message = Message.obtain();
					message.obj = jsonstring;

					message.what = success == 1 ? 2011 : 2;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/**
	 * Requests monthly actual salary amounts for the month range, department, DL_IDL filter and
	 * cost type. Success posts 2012, which fills mChart_sal.
	 */
	private void ChartMonthActSalaryAmount(final String DeptID, final String MonthBegin, final String MonthEnd,
			final String DL_IDL, final String ChartCostType) {
		if (internetable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("MonthBegin", MonthBegin);
					map.put("MonthEnd", MonthEnd);
					map.put("DeptID", DeptID);
					map.put("DL_IDL", DL_IDL);
					map.put("ChartCostType", ChartCostType);
					map.put("AppToken", sp.getString("AppToken", ""));
					map.put("AppID", sp.getString("AppID", ""));

					try {
						jsonstring = DataService
								.sendDataByPost(getApplicationContext(), "ChartMonthActSalaryAmount", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("", "jsonstring = " + jsonstring);
					int success = 0;
					try {
						JSONObject jsonObject = new JSONObject(jsonstring);
						success = jsonObject.getInt("Result");
					} catch (JSONException e) {

						e.printStackTrace();
					}

					Message message = Message.obtain();
					message.obj = jsonstring;

					message.what = success == 1 ? 2012 : 2;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/**
	 * Requests monthly headcounts for the month range, department and DL_IDL filter. Success posts
	 * 2013, which fills mChart_man.
	 */
	private void ChartMonthManCounts(final String DeptID, final String MonthBegin, final String MonthEnd, final String DL_IDL) {
		if (internetable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("MonthBegin", MonthBegin);
					map.put("MonthEnd", MonthEnd);
					map.put("DeptID", DeptID);
					map.put("DL_IDL", DL_IDL);

					map.put("AppToken", sp.getString("AppToken", ""));
					map.put("AppID", sp.getString("AppID", ""));

					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "ChartMonthManCounts", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("", "jsonstring = " + jsonstring);
					int success = 0;
					try {
						JSONObject jsonObject = new JSONObject(jsonstring);
						success = jsonObject.getInt("Result");
					} catch (JSONException e) {

						e.printStackTrace();
					}

					Message message = Message.obtain();
					message.obj = jsonstring;

					message.what = success == 1 ? 2013 : 2;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/**
	 * Requests monthly overtime hours for the month range, department and DL_IDL filter. Success
	 * posts 2014, which fills mChart_otr.
	 */
	private void ChartMonthOTHours(final String DeptID, final String MonthBegin, final String MonthEnd, final String DL_IDL) {
		if (internetable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("MonthBegin", MonthBegin);
					map.put("MonthEnd", MonthEnd);
					map.put("DeptID", DeptID);
					map.put("DL_IDL", DL_IDL);
					map.put("AppToken", sp.getString("AppToken", ""));
					map.put("AppID", sp.getString("AppID", ""));

					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "ChartMonthOTHours", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("", "jsonstring = " + jsonstring);
					int success = 0;
					try {
						JSONObject jsonObject = new JSONObject(jsonstring);
						success = jsonObject.getInt("Result");
					} catch (JSONException e) {

						e.printStackTrace();
					}

					Message message = Message.obtain();
					message.obj = jsonstring;

					message.what = success == 1 ? 2014 : 2;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/**
	 * Requests monthly separation rates for the month range, department and ParaLists. Success
	 * posts 2015, which fills mChart_tur.
	 */
	private void ChartMonthSeparationRate(final String DeptID, final String MonthBegin, final String MonthEnd, final String ParaLists) {
		if (internetable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("MonthBegin", MonthBegin);
					map.put("MonthEnd", MonthEnd);
					map.put("DeptID", DeptID);
					map.put("ParaLists", ParaLists);

					map.put("AppToken", sp.getString("AppToken", ""));
					map.put("AppID", sp.getString("AppID", ""));

					try {
						jsonstring = DataService
								.sendDataByPost(getApplicationContext(), "ChartMonthSeparationRate", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("", "jsonstring = " + jsonstring);
					int success = 0;
					try {
						JSONObject jsonObject = new JSONObject(jsonstring);
						success = jsonObject.getInt("Result");
					} catch (JSONException e) {

						e.printStackTrace();
					}

					Message message = Message.obtain();
					message.obj = jsonstring;

					message.what = success == 1 ? 2015 : 2;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/**
	 * Requests seniority counts for a department and DL_IDL filter, with LangID defaulting to 1.
	 * Success posts 2016, which fills mChart_sen.
	 */
	private void ChartSeniorityCount(final String DeptID, final String DL_IDL) {
		if (internetable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("DeptID", DeptID);
					map.put("DL_IDL", DL_IDL);

					map.put("AppToken", sp.getString("AppToken", ""));
					map.put("AppID", sp.getString("AppID", ""));

					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "ChartSeniorityCount", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("", "jsonstring = " + jsonstring);
					int success = 0;
					try {
						JSONObject jsonObject = new JSONObject(jsonstring);
						success = jsonObject.getInt("Result");
					} catch (JSONException e) {

						e.printStackTrace();
					}

					Message message = Message.obtain();
					message.obj = jsonstring;

					message.what = success == 1 ? 2016 : 2;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/**
	 * Requests separation-reason counts for the month range, department and ParaLists, with LangID
	 * defaulting to 1. Success posts 2017, which fills mChart_lea.
	 */
	private void ChartSeparationReasonCounts(final String DeptID, final String MonthBegin, final String MonthEnd,
			final String ParaLists) {
		if (internetable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonstring = "";
					SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", sp.getString("UserID", ""));
					map.put("LangID", sp.getString("LangID", "1"));
					map.put("MonthBegin", MonthBegin);
					map.put("MonthEnd", MonthEnd);
					map.put("DeptID", DeptID);
					map.put("ParaLists", ParaLists);
					map.put("AppToken", sp.getString("AppToken", ""));
					map.put("AppID", sp.getString("AppID", ""));

					try {
						jsonstring = DataService.sendDataByPost(getApplicationContext(), "ChartSeparationReasonCounts",
								map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("", "jsonstring = " + jsonstring);
					int success = 0;
					try {
						JSONObject jsonObject = new JSONObject(jsonstring);
						success = jsonObject.getInt("Result");
					} catch (JSONException e) {

						e.printStackTrace();
					}

					Message message = Message.obtain();
					message.obj = jsonstring;

					message.what = success == 1 ? 2017 : 2;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/**
	 * Created on the main thread with its looper, so every handleMessage call runs there and can
	 * touch the charts. Each case parses msg.obj, appends its rows to the matching list, builds
	 * entries by list position and fills one chart. Any exception ends the case and leaves the
	 * chart unchanged.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2010:
				try {
					// Data must be an array of rows with ReturnName, ReturnValue and ReturnID; a
					// missing key throws, and the chart is not filled.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					int count = 0;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						ChartData educhartData = new ChartData();
						educhartData.setReturnName(jsonObject2.getString("ReturnName"));
						educhartData.setReturnValue(jsonObject2.getString("ReturnValue"));
						educhartData.setReturnID(jsonObject2.getString("ReturnID"));
						// ReturnValue must be an integer string; the running total becomes the
						// denominator for each slice's percentage.
						count = count + Integer.valueOf(jsonObject2.getString("ReturnValue"));
						eduChartDatas.add(educhartData);
					}

					ArrayList<Entry> yVals1 = new ArrayList<Entry>();
					ArrayList<String> xVals = new ArrayList<String>();

					for (int i = 0; i < eduChartDatas.size(); i++) {
						// The float cast makes this real division. Example: counts 3 and 1 give a
						// total of 4 and slices of 75.0 and 25.0.
						yVals1.add(new Entry((float) Integer.valueOf(eduChartDatas.get(i).getReturnValue()) / count
								* 100, i));
						xVals.add(eduChartDatas.get(i).getReturnName());
					}
					setData(mChart_edu, yVals1, xVals);

				} catch (Exception e) {
				}
				break;
			// Gender rows carry no ReturnID; otherwise this uses the same percentage conversion as
			// 2010 and fills mChart_male.
			case 2011:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					int count = 0;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						ChartData malchartData = new ChartData();
						malchartData.setReturnName(jsonObject2.getString("ReturnName"));
						malchartData.setReturnValue(jsonObject2.getString("ReturnValue"));
						count = count + Integer.valueOf(jsonObject2.getString("ReturnValue"));
						malchartDatas.add(malchartData);
					}
					ArrayList<Entry> yVals1 = new ArrayList<Entry>();
					ArrayList<String> xVals = new ArrayList<String>();

					for (int i = 0; i < malchartDatas.size(); i++) {
						yVals1.add(new Entry((float) Integer.valueOf(malchartDatas.get(i).getReturnValue()) / count
								* 100, i));
						xVals.add(malchartDatas.get(i).getReturnName());
					}
					setData(mChart_male, yVals1, xVals);

				} catch (Exception e) {

				}
				break;
			// Salary values are parsed as floats and plotted as they are, one point per row, with
			// x labels from ReturnName.
			case 2012:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						ChartData salchartData = new ChartData();
						salchartData.setReturnName(jsonObject2.getString("ReturnName"));
						salchartData.setReturnValue(jsonObject2.getString("ReturnValue"));
						salChartDatas.add(salchartData);
					}

					ArrayList<String> xVals = new ArrayList<String>();
					ArrayList<Entry> yVals1 = new ArrayList<Entry>();
					for (int i = 0; i < salChartDatas.size(); i++) {
						// The list type is Entry, so each BarEntry here is used as a plain line
						// point.
						yVals1.add(new BarEntry(Float.valueOf(salChartDatas.get(i).getReturnValue()), i));
						xVals.add(salChartDatas.get(i).getReturnName());
					}
					setLineChartData(mChart_sal, yVals1, xVals);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Headcount rows use the OTMonthName and ManCounts keys instead of ReturnName and
			// ReturnValue.
			case 2013:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						ChartData manchartData = new ChartData();
						manchartData.setReturnName(jsonObject2.getString("OTMonthName"));
						manchartData.setReturnValue(jsonObject2.getString("ManCounts"));
						manChartDatas.add(manchartData);
					}
					ArrayList<String> xVals = new ArrayList<String>();
					ArrayList<Entry> yVals1 = new ArrayList<Entry>();
					for (int i = 0; i < manChartDatas.size(); i++) {
						yVals1.add(new BarEntry(Float.valueOf(manChartDatas.get(i).getReturnValue()), i));
						xVals.add(manChartDatas.get(i).getReturnName());
					}

					setLineChartData(mChart_man, yVals1, xVals);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Overtime rows use the OTMonthName and OTHours keys; hours are parsed as floats and
			// drawn as bars.
			case 2014:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						ChartData otrchartData = new ChartData();
						otrchartData.setReturnName(jsonObject2.getString("OTMonthName"));
						otrchartData.setReturnValue(jsonObject2.getString("OTHours"));
						otrChartDatas.add(otrchartData);
					}

					ArrayList<String> xVals = new ArrayList<String>();
					ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
					for (int i = 0; i < otrChartDatas.size(); i++) {
						yVals1.add(new BarEntry(Float.valueOf(otrChartDatas.get(i).getReturnValue()), i));
						xVals.add(otrChartDatas.get(i).getReturnName());
					}

					setBarChartData(mChart_otr, yVals1, xVals);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Separation-rate rows use ReturnName for the month label and ReturnValue for the
			// rate.
			case 2015:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						ChartData turchartData = new ChartData();
						turchartData.setReturnName(jsonObject2.getString("ReturnName"));
						turchartData.setReturnValue(jsonObject2.getString("ReturnValue"));
						turChartDatas.add(turchartData);
					}
					ArrayList<String> xVals = new ArrayList<String>();
					ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
					for (int i = 0; i < turChartDatas.size(); i++) {
						// The rate is scaled by 100. Example: a ReturnValue of 0.125 becomes a bar
						// of 12.5, which the tap toast shows as 12.5%.
						yVals1.add(new BarEntry(Float.valueOf(turChartDatas.get(i).getReturnValue()) * 100, i));
						xVals.add(turChartDatas.get(i).getReturnName());
					}

					setBarChartData(mChart_tur, yVals1, xVals);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Seniority rows are converted to percentages of their total like the degree rows,
			// then fill mChart_sen.
			case 2016:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					int count = 0;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						ChartData senchartData = new ChartData();
						senchartData.setReturnName(jsonObject2.getString("ReturnName"));
						senchartData.setReturnValue(jsonObject2.getString("ReturnValue"));
						senchartData.setReturnID(jsonObject2.getString("ReturnID"));
						count = count + Integer.valueOf(jsonObject2.getString("ReturnValue"));
						senChartDatas.add(senchartData);
					}
					ArrayList<Entry> yVals1 = new ArrayList<Entry>();
					ArrayList<String> xVals = new ArrayList<String>();

					for (int i = 0; i < senChartDatas.size(); i++) {
						yVals1.add(new Entry((float) Integer.valueOf(senChartDatas.get(i).getReturnValue()) / count
								* 100, i));
						xVals.add(senChartDatas.get(i).getReturnName());
					}
					setData(mChart_sen, yVals1, xVals);

				} catch (Exception e) {

				}
				break;
			// Separation-reason rows carry no ReturnID; they are converted to percentages of their
			// total and fill mChart_lea.
			case 2017:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					int count = 0;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						ChartData leachartData = new ChartData();
						leachartData.setReturnName(jsonObject2.getString("ReturnName"));
						leachartData.setReturnValue(jsonObject2.getString("ReturnValue"));
						count = count + Integer.valueOf(jsonObject2.getString("ReturnValue"));
						leaChartDatas.add(leachartData);
					}

					ArrayList<Entry> yVals1 = new ArrayList<Entry>();
					ArrayList<String> xVals = new ArrayList<String>();

					for (int i = 0; i < leaChartDatas.size(); i++) {
						yVals1.add(new Entry((float) Integer.valueOf(leaChartDatas.get(i).getReturnValue()) / count
								* 100, i));
						xVals.add(leaChartDatas.get(i).getReturnName());
					}
					setData(mChart_lea, yVals1, xVals);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Both sort requests map success to 2018, so replies from either arrive here. Each row
			// names a chart setup with its row and column sort numbers.
			case 2018:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						String ChartRepSetupNo = jsonObject2.getString("ChartRepSetupNo");
						String RowSortNo = jsonObject2.getString("RowSortNo");
						String ColSortNo = jsonObject2.getString("ColSortNo");
						ChartRepSetupNo.equals("GendarCount");
					}

				} catch (Exception e) {

				}
				break;
			}

		}
	};

	/**
	 * 判断是否有网络连接
	 */
	boolean internetable() {
		// getActiveNetworkInfo returns null when no network is active, which counts as offline; an
		// active network must also report isAvailable.
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable())
			return true;
		else
			return false;
	}
}
