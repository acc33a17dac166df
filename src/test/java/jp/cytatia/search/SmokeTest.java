package jp.cytatia.search;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void runs() { assertEquals("やさしい将棋", org.robolectric.RuntimeEnvironment.getApplication().getString(jp.cytatia.easyshogi.R.string.app_name)); }
}
