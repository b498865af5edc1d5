package stubserver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Base of the tests that run against the stand-in server: it starts before the application does
 * (so that the settings point at it). After each test it lets the answers still on their way reach
 * the test's own screens, then resets the process-wide state (each part's base names its own in
 * newProcess()) and the server's requests and data changes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public final void endTest() throws Exception {
		drain();
		newProcess();
		server.reset();
	}

	/** Resets a part's process-wide state, as a new process would have it. */
	protected void newProcess() throws Exception {
	}

	/** Runs the main looper until the server has been quiet for 200 ms (at most 5 s). */
	private static void drain() throws Exception {
		long end = System.currentTimeMillis() + 5000;
		long quietSince = System.currentTimeMillis();
		int seen = -1;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			int now = server.requests("").size();
			if (now != seen || server.answering()) {
				seen = now;
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 200) {
				return;
			}
			Thread.sleep(20);
		}
	}

	/** Sets a static field, as a new process would have it. */
	protected static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper (without moving its clock) until the condition holds, at most 20 s. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached within 20 s");
	}

	/** Runs the main looper (without moving its clock) for the given real time. */
	protected static void idleFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
