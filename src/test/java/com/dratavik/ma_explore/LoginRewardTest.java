/*
 * Tests the daily login reward. Launching offers Unity day one once a day. The award calls and
 * LoginCheckTask count a streak of consecutive days. Without a network time nothing is offered.
 * check runs one LoginCheckTask for a given time and returns what its listener got.
 */
package com.dratavik.ma_explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.vending.billing.PlayBillingService;
import com.baidu.mobstat.StatService;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginRewardTest {
	@Before
	public void host() throws Exception {
		Start.host(new PlayBillingService());
	}

	@Test
	public void firstLoginGivesDayOneOnceADay() {
		ActivityController<MainActivity> controller = Start.launch();
		assertTrue(UnityPlayer.sMessages.contains("LoginReward.notifyReward(1)"));
		// Once the award is acknowledged, a pause and resume on the same day must not offer it
		// again.
		controller.get().UnityNotifyReceivedAward();
		UnityPlayer.sMessages.clear();
		controller.pause().resume();
		Start.settle();
		assertFalse(UnityPlayer.sMessages.toString().contains("notifyReward"));
	}

	String check(long netTime) {
		// The value stays "not completed" if the listener never runs, so a null result means the
		// task itself reported null.
		final String[] day = { "not completed" };
		LoginCheckTask task = new LoginCheckTask(RuntimeEnvironment.getApplication());
		task.setLoginCheckTaskCompleteListener(d -> day[0] = d);
		task.execute(netTime);
		Start.settle();
		return day[0];
	}

	@Test
	public void streakDays() {
		Context context = RuntimeEnvironment.getApplication();
		long day = MainActivity.ONE_DAY_TIME_IN_MS;
		// This is day 20000 plus one hour. t + 60 s and t + 1000 ms fall on the same day and t +
		// day on the next. t + 3 days comes after a missed day, which resets the streak to 1.
		long t = 20000 * day + 3600 * 1000;
		LoginDbAdapter db = new LoginDbAdapter(context).open();
		assertEquals(1, db.receiveAward(t));
		assertEquals(0, db.receiveAward(t + 60 * 1000));
		assertNull(check(t + 1000));
		assertEquals("2", check(t + day));
		assertEquals(2, db.receiveAward(t + day));
		assertEquals("1", check(t + 3 * day));
		assertNull(check(-1));
		db.close();
	}

	@Test
	public void noNetTimeNoReward() {
		// Port 1 on loopback accepts no connection, so no network time can be read.
		MainActivity.TIME_URL_BAIDU = MainActivity.TIME_URL_GOOGLE = "http://127.0.0.1:1";
		Start.launch();
		assertTrue(StatService.sEvents.contains("login_reward|fail:http://127.0.0.1:1retary|1"));
		assertFalse(UnityPlayer.sMessages.toString().contains("notifyReward"));
	}
}
