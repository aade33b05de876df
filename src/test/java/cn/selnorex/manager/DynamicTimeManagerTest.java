package cn.selnorex.manager;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DynamicTimeManagerTest {

    @Test
    public void voteTakesLargestGroupAndTieGivesMinusOne() throws Exception {
        Method vote = DynamicTimeManager.class.getDeclaredMethod("proResult", List.class);
        vote.setAccessible(true);
        // 10, 11, 12 form one group (average 11), 30 and 31 another, 50 a third.
        assertEquals(11, vote.invoke(DynamicTimeManager.INSTANCE, Arrays.asList(10, 30, 11, 50, 12, 31)));
        // 10 and 13 are 3 apart: two groups of two and two.
        assertEquals(-1, vote.invoke(DynamicTimeManager.INSTANCE, Arrays.asList(10, 13, 10, 13)));
    }
}
