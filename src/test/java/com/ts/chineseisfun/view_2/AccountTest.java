/*
 * Drives the account screens through their real views and checks the outcome in persistent
 * preferences, MyApp's static fields, toasts and started activities. setUp clears the static user
 * state and toasts before each test, and is called again at the top of each loop round. newUser
 * registers through UtilJson directly so login tests start from a known account, and
 * System.nanoTime() keeps generated names from repeating. Results that arrive later are awaited
 * with Device.waitFor on a condition.
 */
package com.ts.chineseisfun.view_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.oauthv1.OAuthV1Client;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.ts.chineseisfun.view_2.activity.ChangePwdActivity;
import com.ts.chineseisfun.view_2.activity.LoginActivity;
import com.ts.chineseisfun.view_2.activity.MainActivity;
import com.ts.chineseisfun.view_2.activity.PersonCenterNewActivity;
import com.ts.chineseisfun.view_2.activity.RegisterActivity;
import com.ts.chineseisfun.view_2.app.MyApp;
import com.ts.chineseisfun.view_2.entity.User;
import com.ts.chineseisfun.view_2.jsonparser.UtilJson;
import com.ts.chineseisfun.view_2.three.OAuthV1Authorize;
import com.ts.chineseisfun.view_2.util.UtilDialog;
import com.ts.chineseisfun.view_2.util.VerifyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, log out, change password, QQ/Sina/Tencent Weibo sign-in, restored login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private Context app;

	@Before
	public void setUp() {
		Device.serve();
		app = RuntimeEnvironment.getApplication();
		MyApp.usernicheng = "";
		MyApp.userheader = "";
		// A fresh User, so getId and getName reflect only what the test's own flow sets.
		MyApp.USER = new User();
		MyApp.activities.clear();
		ShadowToast.reset();
	}

	private static void toast(final String text) throws Exception {
		// Waits for this exact toast text, then clears toasts so the next call cannot match an
		// earlier one.
		Device.waitFor(() -> ShadowToast.showedToast(text));
		ShadowToast.reset();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String started(Activity activity) {
		// Consumes the next started intent, so each call sees a newer one; with nothing started it
		// throws NullPointerException.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private String pref(String key) {
		return Util.getSharePersistent(app, key);
	}

	private static String newUser(String password) throws Exception {
		String name = "u" + System.nanoTime();
		// The password goes in already hashed with md5old, and any reply but "1" fails the test
		// before the name is returned.
		assertEquals("1", new UtilJson().userRegister(name, VerifyUtil.md5old(password)));
		return name;
	}

	private static RegisterActivity register(String name, String password, String again) {
		// setup() runs create, start and resume, so the views exist before typing.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.username, name);
		type(register, R.id.password, password);
		type(register, R.id.repassword, again);
		register.findViewById(R.id.register).performClick();
		return register;
	}

	private static LoginActivity login(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, name);
		type(login, R.id.password, password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	@Test
	public void registerSavesTheLoginAndOpensThePersonCentre() throws Exception {
		String name = "u" + System.nanoTime();
		RegisterActivity register = register(name, "secret77", "secret77");
		// Waiting for the toast first means the started activity and saved values are checked only
		// after the success path has run.
		toast("注册成功");
		assertEquals(PersonCenterNewActivity.class.getName(), started(register));
		assertTrue(register.isFinishing());
		assertEquals("1", pref("login_tag"));
		assertEquals(name, pref("user_name"));
		assertEquals(name, MyApp.username);
	}

	@Test
	public void registerRefusesEmptyNameShortPasswordMismatchAndTakenName() throws Exception {
		// Each call breaks one rule: an empty name, a six-character password, a mismatched repeat,
		// then a name newUser already registered.
		register("", "secret77", "secret77");
		toast("用户名不能为空");
		register("u" + System.nanoTime(), "secret", "secret");
		toast("密码长度需大于6");
		register("u" + System.nanoTime(), "secret77", "secret78");
		toast("两次输入的密码不一致");
		RegisterActivity taken = register(newUser("other77"), "secret77", "secret77");
		toast("该用户名已存在");
		assertFalse(taken.isFinishing());
		// None of the refusals may leave a login recorded.
		assertEquals("", pref("login_tag"));
	}

	@Test
	public void loginSavesTheLoginAndOpensThePersonCentre() throws Exception {
		String name = newUser("secret77");
		LoginActivity login = login(name, "secret77");
		toast("登录成功");
		assertEquals(PersonCenterNewActivity.class.getName(), started(login));
		assertEquals("1", pref("login_tag"));
		assertEquals(name, pref("user_name"));
		assertEquals(name, MyApp.username);
		// A password account is usertype "1"; the third-party test expects "2", "4" and "3".
		assertEquals("1", MyApp.usertype);
		// The saved user_id must equal the id that the login loaded into MyApp.USER.
		assertEquals(MyApp.USER.getId(), pref("user_id"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		String name = newUser("secret77");
		login("", "secret77");
		toast("请输入用户名!");
		login(name, "");
		toast("请输入密码!");
		LoginActivity wrong = login(name, "secret78");
		toast("用户名或密码错误");
		assertFalse(wrong.isFinishing());
		assertEquals("", pref("login_tag"));
		assertEquals("", MyApp.usertype);
	}

	@Test
	public void logoutClearsTheLogin() throws Exception {
		login(newUser("secret77"), "secret77");
		toast("登录成功");
		final PersonCenterNewActivity centre = Robolectric.buildActivity(PersonCenterNewActivity.class).setup().get();
		// Waits for the personal centre's dialog to close before pressing logout.
		Device.waitFor(() -> UtilDialog.pDialog == null);
		centre.findViewById(R.id.person_out).performClick();
		assertEquals("", pref("login_tag"));
		assertEquals("", pref("user_name"));
		// is_login is written as the string "false" rather than cleared.
		assertEquals("false", pref("is_login"));
		assertFalse(MyApp.ISLOGIN);
		assertEquals("", MyApp.username);
		assertTrue(centre.isFinishing());
	}

	@Test
	public void changePasswordRefusesShortAndMismatchThenTheNewPasswordLogsIn() throws Exception {
		// Sets the logged-in user directly instead of going through LoginActivity.
		MyApp.username = newUser("secret77");
		MyApp.usertype = "1";
		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		// Both fields hold five characters, so only the length rule fires.
		type(change, R.id.new_pwd, "short");
		type(change, R.id.new_repwd, "short");
		change.findViewById(R.id.ok_btn).performClick();
		toast("密码长度需大于6");
		type(change, R.id.new_pwd, "changed77");
		// Only the first field changed, so the length check passes and the mismatch rule fires.
		change.findViewById(R.id.ok_btn).performClick();
		toast("两次输入的新密码不一致");
		type(change, R.id.new_repwd, "changed77");
		change.findViewById(R.id.ok_btn).performClick();
		toast("修改成功");
		assertTrue(change.isFinishing());
		String name = MyApp.username;
		// The old password must now be refused and the new one accepted.
		login(name, "secret77");
		toast("用户名或密码错误");
		login(name, "changed77");
		toast("登录成功");
	}

	@Test
	public void changePasswordOfAThirdPartyAccountFails() throws Exception {
		MyApp.username = "qq" + System.nanoTime();
		// usertype "2" is the QQ tag in the third-party test; the change is refused and the page
		// stays open.
		MyApp.usertype = "2";
		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		type(change, R.id.new_pwd, "changed77");
		type(change, R.id.new_repwd, "changed77");
		change.findViewById(R.id.ok_btn).performClick();
		toast("修改失败，请重试");
		assertFalse(change.isFinishing());
	}

	@Test
	public void thirdPartySignInsEndLoggedInAndKnownToTheServer() throws Exception {
		int[] buttons = {R.id.qq_btn, R.id.sina_btn, R.id.qq_weibo_btn};
		String[] tags = {"2", "4", "3"};
		// Parallel arrays: button i must give login_tag tags[i] and result code results[i]; for
		// example, the Sina button expects "4" and 200.
		int[] results = {100, 200, 300};
		for (int i = 0; i < buttons.length; i++) {
			// @Before runs once per test, so each round resets the shared state itself.
			setUp();
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(buttons[i]).performClick();
			assertTrue(login.isFinishing());
			assertEquals(results[i], shadowOf(login).getResultCode());
			assertEquals(tags[i], pref("login_tag"));
			assertEquals(tags[i], MyApp.usertype);
			final String name = MyApp.username;
			assertFalse(name.isEmpty());
			if (i == 2) {
				// Tencent Weibo tells the server when the personal centre opens (loginnew).
				Robolectric.buildActivity(PersonCenterNewActivity.class).setup();
				Device.waitFor(() -> UtilDialog.pDialog == null && name.equals(MyApp.USER.getName()));
			} else {
				// QQ and Sina must already be logged in, with the server's record loaded under the
				// same name.
				Device.waitFor(() -> MyApp.ISLOGIN && name.equals(MyApp.USER.getName()));
			}
			// A non-empty id shows the server returned a record for the account.
			assertFalse(MyApp.USER.getId().isEmpty());
		}
	}

	@Test
	public void tencentWeiboWebAuthorizationReportsARefusedTokenExchangeAsAFailure() throws Exception {
		// A request token the server never issued is refused; a fresh one is exchanged.
		OAuthV1[] oAuths = {new OAuthV1("null"), OAuthV1Client.requestToken(new OAuthV1("null"))};
		for (int i = 0; i < 2; i++) {
			setUp();
			Intent intent = new Intent(app, OAuthV1Authorize.class).putExtra("oauth", oAuths[i]);
			OAuthV1Authorize page = Robolectric.buildActivity(OAuthV1Authorize.class, intent).setup().get();
			WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content))
					.getChildAt(0)).getChildAt(0);
			// Calls the page's WebViewClient directly; both rounds use the same URL, so only the
			// request token decides the outcome.
			shadowOf(web).getWebViewClient().onPageStarted(web,
					"https://open.t.qq.com/cgi-bin/authorize?checkType=verifycode&v=123456", null);
			toast(i == 0 ? "授权失败" : "授权成功");
			assertTrue(page.isFinishing());
			// Refusal finishes with RESULT_CANCELED and records no login; success returns
			// RESULT_CODE and stores tag "3", the Tencent Weibo tag used above.
			assertEquals(i == 0 ? Activity.RESULT_CANCELED : OAuthV1Authorize.RESULT_CODE,
					shadowOf(page).getResultCode());
			assertEquals(i == 0 ? "" : "3", pref("login_tag"));
			assertEquals(i == 0 ? "" : "3", MyApp.usertype);
		}
	}

	@Test
	public void aStoredLoginIsRestoredAtStartAndAnExpiredOneIsNot() throws Exception {
		// Seconds, the unit in which authorzetime is stored below.
		long now = System.currentTimeMillis() / 1000;
		// now - 700000 is older than the stored 604800-second lifetime of seven days, so that
		// round is expired; now is fresh.
		for (long authorized : new long[] {now - 700000, now}) {
			setUp();
			Util.saveSharePersistent(app, "login_tag", "1");
			Util.saveSharePersistent(app, "user_name", "kept");
			Util.saveSharePersistent(app, "user_pass", "md5");
			Util.saveSharePersistent(app, "user_id", "7");
			Util.saveSharePersistent(app, "authorzetime", String.valueOf(authorized));
			Util.saveSharePersistent(app, "expires_in", "604800");
			final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Waits until the city list has rows before reading the restored state.
			Device.waitFor(() -> {
				ListView cities = (ListView) main.findViewById(R.id.scenicletterlistview);
				return cities != null && cities.getChildCount() > 0;
			});
			View button = main.findViewById(R.id.img_left);
			assertEquals("kept", MyApp.username);
			// Name and password come back even for the expired login; only ISLOGIN and the button
			// differ.
			assertEquals("md5", MyApp.userpassword);
			// The left button's tag is 0 for a live login and 1 for an expired one, and clicking
			// it opens the personal centre or the login page accordingly.
			assertEquals(authorized == now ? 0 : 1, button.getTag());
			assertEquals(authorized == now, MyApp.ISLOGIN);
			button.performClick();
			assertEquals(authorized == now ? PersonCenterNewActivity.class.getName()
					: LoginActivity.class.getName(), started(main));
		}
	}
}
