/*
 * Exercises the address book under Robolectric: the home screen, the department screen, search, a
 * contact's card and favourites. open logs in and builds the home activity through a kept
 * controller, so a test can later pause and resume it. rows and hits turn list items into plain
 * strings, so a whole list compares with one List.of. The server fixture is queried directly to
 * confirm that favourites were added or removed.
 */
package com.zenriria.ghr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenriria.ghr.section.PinnedSectionAdapter;
import com.zenriria.ghr.sortlistview.SideBar;
import com.zenriria.ghr.uerbean.MyContacts;

/** the company address book (whole company, departments, my department, search, card, favourites). */
public class ContactsTest extends GhrTestBase {

	/**
	 * Kept so a test can pause and resume the same home activity, as when coming back from a card.
	 */
	private ActivityController<Activity_Contacts> home;

	private Activity_Contacts open(String staffNo) {
		loginAs(staffNo);
		home = Robolectric.buildActivity(Activity_Contacts.class, new Intent()).setup();
		Activity_Contacts a = home.get();
		// The home screen is ready once the department button has text and the favourites list
		// matches the fixture's favourites for this user; the user's UserID is looked up by
		// StaffNo.
		waitFor(() -> text(a.findViewById(R.id.mybt)).length() > 0 && favourites(a).size() == server
				.rows("favorites", f -> f.get("UserID").getAsString().equals(server.find("staff", "StaffNo", staffNo)
						.get("UserID").getAsString())).size());
		return a;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Names on the home screen's favourites list. */
	private static List<String> favourites(Activity_Contacts a) {
		ListView list = (ListView) a.findViewById(R.id.list);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// Only MyContacts items count as favourites; other list items are skipped.
			if (list.getItemAtPosition(i) instanceof MyContacts) {
				names.add(((MyContacts) list.getItemAtPosition(i)).getName());
			}
		}
		return names;
	}

	/** The rows of the department screen: "[X]" for a letter header, "name" for staff, "dept(total)" for departments. */
	private static List<String> rows(Activity_Contacts_Next next) {
		ListView list = (ListView) next.findViewById(R.id.contacts_list);
		List<String> rows = new ArrayList<>();
		// A null adapter yields an empty list, so a waiting caller keeps polling instead of
		// failing.
		for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
			MyContacts c = (MyContacts) list.getItemAtPosition(i);
			// type 0 marks a letter header; otherwise IsContact "0" is a person, and any other
			// value is a department shown with its total.
			rows.add(c.type == 0 ? "[" + c.getTitle() + "]"
					: "0".equals(c.getIsContact()) ? c.getName() : c.getDepartment() + "(" + c.getTotal() + ")");
		}
		return rows;
	}

	private static void tap(AdapterView<?> list, int position) {
		// The position is passed as the id as well.
		list.performItemClick(null, position, position);
	}

	/** Types into the home screen's search box and waits for the answer. */
	private static ListView search(Activity_Contacts a, String words) {
		a.findViewById(R.id.btn_search_a).performClick();
		((EditText) a.findViewById(R.id.ed_searchtext)).setText(words);
		ListView result = (ListView) a.findViewById(R.id.query_list);
		// The progress bar turning GONE marks the search answer as shown.
		waitFor(() -> a.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		return result;
	}

	private static List<String> hits(ListView result) {
		List<String> hits = new ArrayList<>();
		for (int i = 0; result.getAdapter() != null && i < result.getCount(); i++) {
			MyContacts c = (MyContacts) result.getItemAtPosition(i);
			// Same person-or-department rule as rows, without totals.
			hits.add("0".equals(c.getIsContact()) ? c.getName() : c.getDepartment());
		}
		return hits;
	}

	@Test
	public void wholeCompanyListsStaffUnderLetterHeadersAndALetterJumpsToIt() {
		Activity_Contacts a = open("A001");
		a.findViewById(R.id.contacts_all).performClick();
		Activity_Contacts_Next next = follow(a, Activity_Contacts_Next.class);
		// 31 rows are 10 letter headers and 21 staff; the [W] header is at position 18.
		waitFor(() -> rows(next).size() == 31);
		assertEquals(List.of("[C]", "陈静", "[G]", "高秀英", "郭明", "[H]", "何超", "黄强", "胡涛", "[L]", "李芳", "林霞", "刘敏", "罗平",
				"[M]", "马杰", "[S]", "孙艳", "[W]", "王刚", "王伟", "吴军", "[X]", "徐勇", "[Y]", "杨丽", "[Z]", "张娜", "赵磊", "周洋",
				"朱娟"), rows(next));
		assertEquals("示范科技有限公司", text(next.findViewById(R.id.top_name)));
		SideBar bar = (SideBar) next.findViewById(R.id.sideBar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// y is the middle of W's band: (index + 0.5) * height / letter count.
		float y = (List.of(SideBar.LETTERS).indexOf("W") + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
		ListView list = (ListView) next.findViewById(R.id.contacts_list);
		// The letter touch scrolls the list so its header is the first visible row.
		waitFor(() -> list.getFirstVisiblePosition() == 18);
	}

	@Test
	public void myDepartmentShowsTheUsersDepartmentAndADepartmentOpensItsOwnStaff() {
		Activity_Contacts a = open("A013");
		assertEquals("生产一课", text(a.findViewById(R.id.mybt)));
		a.findViewById(R.id.contacts_my).performClick();
		Activity_Contacts_Next next = follow(a, Activity_Contacts_Next.class);
		// 15 rows are 6 headers and 9 staff, matching the total of 9 shown one level up.
		waitFor(() -> rows(next).size() == 15);
		assertEquals("生产一课", text(next.findViewById(R.id.top_name)));
		assertEquals(List.of("[G]", "高秀英", "郭明", "[H]", "何超", "胡涛", "[L]", "林霞", "罗平", "[M]", "马杰", "[W]", "王刚", "[Z]",
				"朱娟"), rows(next));
		// the crumb of the department above: its sub-department and its own staff
		tap((AdapterView<?>) next.findViewById(R.id.gridview), 3);
		// The upper department lists its sub-department with its total first, then six of its own
		// staff with no letter headers.
		waitFor(() -> rows(next).size() == 7);
		assertEquals("生产部", text(next.findViewById(R.id.top_name)));
		assertEquals(List.of("生产一课(9)", "黄强", "赵磊", "吴军", "周洋", "徐勇", "孙艳"), rows(next));
		// Row 0 is that sub-department; tapping it reloads the same screen with its staff.
		tap((AdapterView<?>) next.findViewById(R.id.contacts_list), 0);
		waitFor(() -> rows(next).size() == 15);
		assertEquals("生产一课", text(next.findViewById(R.id.top_name)));
	}

	@Test
	public void searchFindsPeopleAndDepartmentsOrNothing() {
		Activity_Contacts a = open("A001");
		assertEquals(List.of("李芳"), hits(search(a, "李芳")));
		// One word can match two departments; they come back in this order.
		assertEquals(List.of("生产部", "生产一课"), hits(search(a, "生产")));
		assertEquals(View.GONE, a.findViewById(R.id.noresult).getVisibility());
		ListView none = search(a, "查无此人");
		assertEquals(0, none.getCount());
		// No hits empties the list and shows the noresult view.
		assertEquals(View.VISIBLE, a.findViewById(R.id.noresult).getVisibility());
		// a department hit opens that department
		ListView depts = search(a, "生产部");
		// A department hit opens the department screen rather than a card.
		tap(depts, 0);
		Activity_Contacts_Next next = follow(a, Activity_Contacts_Next.class);
		waitFor(() -> rows(next).size() == 7);
		assertEquals("生产部", text(next.findViewById(R.id.top_name)));
	}

	@Test
	public void aContactsCardShowsTheServersPhoneAndMail() {
		Activity_Contacts a = open("A001");
		tap(search(a, "李芳"), 0);
		Activity_Contacts_Detial card = follow(a, Activity_Contacts_Detial.class);
		assertEquals("李芳", text(card.findViewById(R.id.top_name)));
		assertEquals("13800000001", text(card.findViewById(R.id.phoneNum)));
		assertEquals("13900000001", text(card.findViewById(R.id.telNum)));
		assertEquals("a002@example.com", text(card.findViewById(R.id.email)));
		assertEquals("总经办", text(card.findViewById(R.id.departAndTitle)));
		assertEquals("经理", text(card.findViewById(R.id.Title)));
		assertEquals(View.VISIBLE, card.findViewById(R.id.call).getVisibility());
		card.findViewById(R.id.call).performClick();
		// The call button dials phoneNum's value as a tel: URI, not telNum's.
		assertEquals("tel:13800000001", shadowOf(card).getNextStartedActivity().getData().toString());
	}

	@Test
	public void addingAFavouritePutsItOnTheHomeListAndASwipeDeletesIt() {
		Activity_Contacts a = open("A001");
		assertEquals(List.of("张娜"), favourites(a));
		tap(search(a, "李芳"), 0);
		// Closing the search box does not drop the card that the tap already started, so follow
		// still finds it.
		a.findViewById(R.id.btn_search_cancel).performClick();
		Activity_Contacts_Detial card = follow(a, Activity_Contacts_Detial.class);
		View star = card.findViewById(R.id.checkBox);
		assertTrue(!star.isSelected());
		star.performClick();
		// Both selected and enabled are awaited before the server row is checked.
		waitFor(() -> star.isSelected() && star.isEnabled());
		assertTrue(server.rows("favorites", f -> f.get("StaffID").getAsString().equals("1002")).size() == 1);
		// Pausing and resuming the kept controller stands for returning from the card, and the
		// home list reloads.
		home.pause().resume(); // back from the card
		waitFor(() -> favourites(a).size() == 2);
		assertTrue(favourites(a).contains("李芳"));

		// swipe the row to the left and tap the trash behind it
		ListView list = (ListView) a.findViewById(R.id.list);
		int at = favourites(a).indexOf("李芳");
		// Favourites start after two leading children; waiting for enough children keeps
		// getChildAt from returning null.
		waitFor(() -> list.getChildCount() >= 2 + favourites(a).size());
		// Subtracting the first visible position turns an adapter position into a child index.
		View row = list.getChildAt(2 + at - list.getFirstVisiblePosition());
		View swipe = row.findViewById(R.id.swipe);
		long t = SystemClock.uptimeMillis();
		float y = swipe.getHeight() / 2f;
		// The finger moves left from x 300 in ten 20-pixel steps and lifts at x 100; this swipe is
		// meant to uncover the trash button.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		for (int i = 1; i <= 10; i++) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 20, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y, 0));
		row.findViewById(R.id.trash).performClick();
		waitFor(() -> favourites(a).equals(List.of("张娜")));
		// The fixture row for 1002 is gone as well.
		assertTrue(server.rows("favorites", f -> f.get("StaffID").getAsString().equals("1002")).isEmpty());
	}

	@Test
	public void lettersGroupByPinyinEvenAfterAnEarlierListEndedOnTheSameLetter() {
		Activity_Contacts a = open("A001");
		// a list seen before ended with "C"; the whole company starts with 陈静 (chen)
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putString("SECTION_INDEX", "C").commit();
		a.findViewById(R.id.contacts_all).performClick();
		Activity_Contacts_Next next = follow(a, Activity_Contacts_Next.class);
		waitFor(() -> rows(next).size() == 31);
		assertEquals(List.of("[C]", "陈静", "[G]"), rows(next).subList(0, 3));
		assertEquals(18, ((PinnedSectionAdapter) ((ListView) next.findViewById(R.id.contacts_list)).getAdapter())
				.getPositionForSection('W'));
		// Position 1 is the first person, under the [C] header, so her card opens.
		tap((AdapterView<?>) next.findViewById(R.id.contacts_list), 1);
		Activity_Contacts_Detial card = follow(next, Activity_Contacts_Detial.class);
		assertEquals("陈静", text(card.findViewById(R.id.top_name)));
	}
}
