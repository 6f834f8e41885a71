/*
 * These tests cover the personal centre with a newly registered user for each test. setUp
 * registers a unique name through UtilJson with an md5 of a fixed password, then sets MyApp's
 * login fields to that user. centre() opens the centre and waits for its progress dialog to close.
 * tap() clicks a row and returns the intent it started, and the profile, feedback and settings
 * screens are built from those intents. The static UtilDialog.pDialog becoming null is how the
 * tests tell that a server call has ended.
 */
package com.ts.chineseisfun.view_2;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.ts.chineseisfun.view_2.activity.ChangePwdActivity;
import com.ts.chineseisfun.view_2.activity.OpinionActivity;
import com.ts.chineseisfun.view_2.activity.PersonCenterActivity;
import com.ts.chineseisfun.view_2.activity.PersonCenterNewActivity;
import com.ts.chineseisfun.view_2.activity.PersonInfoActivity;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.User;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.VerifyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre's profile page, feedback and settings. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {

	/**
	 * The login name registered in setUp, made unique with nanoTime so one test's feedback never
	 * shows up in another's list.
	 */
	private String name;

	@Before
	public void setUp() throws Exception {
		Device.serve();
		// Clears the nickname and avatar left by other tests; the page is then expected to show
		// the login name.
		MyApp.USER = new User();
		MyApp.usernicheng = "";
		MyApp.userheader = "";
		name = "u" + System.nanoTime();
		new UtilJson().userRegister(name, VerifyUtil.md5old("secret77"));
		MyApp.username = name;
		MyApp.usertype = "1";
		// Reset so that toast() sees only this test's toasts.
		ShadowToast.reset();
	}

	private static void toast(final String text) throws Exception {
		// showedToast checks every toast shown since the reset, not only the latest one.
		Device.waitFor(() -> ShadowToast.showedToast(text));
	}

	/** The personal centre, once it has loaded the user from the server. */
	private static PersonCenterNewActivity centre() throws Exception {
		PersonCenterNewActivity centre = Robolectric.buildActivity(PersonCenterNewActivity.class).setup().get();
		// The centre counts as loaded once the static progress dialog has been cleared.
		Device.waitFor(() -> UtilDialog.pDialog == null);
		return centre;
	}

	private static Intent tap(android.app.Activity activity, int row) {
		// The started intent is consumed from the shadow's queue; the result is null if the click
		// started nothing.
		activity.findViewById(row).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void profilePageShowsTheUserAndAnswersTenOnBack() throws Exception {
		PersonCenterNewActivity centre = centre();
		assertEquals(name, ((TextView) centre.findViewById(R.id.person_top_name)).getText().toString());
		Intent next = tap(centre, R.id.person_person);
		assertEquals(PersonInfoActivity.class.getName(), next.getComponent().getClassName());
		PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class, next).setup().get();
		assertEquals(name, ((TextView) info.findViewById(R.id.person_info_nichen)).getText().toString());
		// The back button must finish the screen with result code 10.
		info.findViewById(R.id.img_left).performClick();
		assertEquals(10, shadowOf(info).getResultCode());
		assertTrue(info.isFinishing());
	}

	private static OpinionActivity opinions() throws Exception {
		// The adapter is set once the server answers, even when the list is empty, so waiting for
		// it marks the end of the load.
		final OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class,
				tap(centre(), R.id.person_yijian)).setup().get();
		Device.waitFor(() -> ((ListView) opinion.findViewById(R.id.opinionlist)).getAdapter() != null);
		return opinion;
	}

	@Test
	public void feedbackIsSentAndListed() throws Exception {
		OpinionActivity opinion = opinions();
		// A new user has no feedback yet.
		assertEquals(0, ((ListView) opinion.findViewById(R.id.opinionlist)).getCount());
		((EditText) opinion.findViewById(R.id.msg)).setText("讲解很清楚");
		opinion.findViewById(R.id.submitmsg).performClick();
		// After a submit, a popup must be showing and the input cleared; 800 ms later the screen
		// must have finished itself.
		Device.waitFor(() -> UtilDialog.pDialog == null);
		PopupWindow done = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(done.isShowing());
		assertEquals("", ((EditText) opinion.findViewById(R.id.msg)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertTrue(opinion.isFinishing());

		// A second feedback screen loads the list again; the new entry is at position 0, with the
		// user name and a colon before it.
		ListView list = (ListView) opinions().findViewById(R.id.opinionlist);
		View mine = list.getAdapter().getView(0, null, list);
		assertEquals(name + ":", ((TextView) mine.findViewById(R.id.personmesname)).getText().toString());
		assertEquals("讲解很清楚", ((TextView) mine.findViewById(R.id.personmessage)).getText().toString());
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		OpinionActivity opinion = opinions();
		((EditText) opinion.findViewById(R.id.msg)).setText("   ");
		opinion.findViewById(R.id.submitmsg).performClick();
		toast("请输入留言信息");
		assertEquals(0, ((ListView) opinions().findViewById(R.id.opinionlist)).getCount());
	}

	@Test
	public void settingsClearCacheCheckUpdateAndChangePassword() throws Exception {
		PersonCenterActivity settings = Robolectric.buildActivity(PersonCenterActivity.class,
				tap(centre(), R.id.person_setting)).setup().get();
		// Clearing works on external storage, so the storage is mounted and a file is put in the
		// external cache dir; the clear must delete that file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cached = new File(settings.getExternalCacheDir(), "photo.jpg");
		assertTrue(cached.createNewFile());
		settings.findViewById(R.id.set_clean_cache).performClick();
		toast(settings.getString(R.string.clear_cache_ok));
		assertFalse(cached.exists());
		// The update check must end in the 没有更新 toast with its dialog gone.
		settings.findViewById(R.id.set_update).performClick();
		toast("没有更新");
		assertEquals(null, UtilDialog.pDialog);
		assertEquals(ChangePwdActivity.class.getName(),
				tap(settings, R.id.set_changepwd).getComponent().getClassName());
	}

	@Test
	public void changePasswordRowOnlyForOwnAccounts() {
		// The login_tag preference controls the change-password row: an empty tag or "1" shows it,
		// and "2" to "4" hide it.
		for (String tag : new String[] {"", "1", "2", "3", "4"}) {
			Util.saveSharePersistent(RuntimeEnvironment.getApplication(), "login_tag", tag);
			PersonCenterActivity settings = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
			int expected = tag.isEmpty() || tag.equals("1") ? View.VISIBLE : View.GONE;
			assertEquals("login_tag " + tag, expected, settings.findViewById(R.id.set_changepwd).getVisibility());
		}
	}
}
