/*
 * Tests the generic push queue. A MessagePushController named "test_push" takes tasks from an
 * anonymous creator and hands each to an executor lambda that records it, and
 * MessagePushResultDispose feeds each outcome back. Delayed work runs only when idle advances the
 * main looper.
 */
package cn.selnorex.messagepushnew.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.selnorex.messagepushnew.impl.calendar.CalendarTaskMerger;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagePushControllerTest {
    /**
     * Every task handed to the executor is recorded in order, so a retried task appears once per
     * attempt.
     */
    private final List<MessagePushTask> executed = new ArrayList<>();
    private final MessagePushTaskCreator<MessagePushTask> creator = new MessagePushTaskCreator<MessagePushTask>() {
    };
    private MessagePushController<MessagePushTask> controller;
    private MessagePushResultDispose<MessagePushTask> dispose;

    @Before
    public void setUp() {
        MessagePushHandler handler = new MessagePushHandler();
        // The handler is set up before the controller is given it.
        handler.setUp();
        controller = new MessagePushController<>("test_push", handler);
        controller.setMessagePushTaskCreator(creator);
        dispose = new MessagePushResultDispose<>(controller);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void failedTaskIsRetriedUpToItsLimitAndRevivedByANewTask() {
        controller.setMessageTaskMerger(new CalendarTaskMerger());
        // Each attempt fails at once, so every push is followed by a failure result.
        controller.setMessageTaskExecutor(task -> {
            executed.add(task);
            dispose.setResult(task, false, "watch refused");
        });
        MessagePushTask first = new MessagePushTask();
        creator.notifyMessagePushTaskAdd(first);
        idle(5000);
        // Five seconds of looper time give five attempts and no more, so the retry limit is five.
        assertEquals(5, executed.size());

        // A new task resets the stalled head's count; the merger then lets only the newest go.
        MessagePushTask second = new MessagePushTask();
        creator.notifyMessagePushTaskAdd(second);
        idle(5000);
        // Five more attempts follow, and the last one is the newer task.
        assertEquals(10, executed.size());
        assertSame(second, executed.get(9));
    }

    @Test
    public void unansweredTaskIsPushedAgainAfterTimeoutAndNextFollowsSuccess() {
        // This executor never reports a result, so the first task stays pending.
        controller.setMessageTaskExecutor(executed::add);
        MessagePushTask first = new MessagePushTask();
        creator.notifyMessagePushTaskAdd(first);
        idle(300);
        MessagePushTask second = new MessagePushTask();
        creator.notifyMessagePushTaskAdd(second);
        idle(300);
        // The second task waits behind the unanswered first one.
        assertEquals(1, executed.size());

        // The timeout reads the wall clock: 16 s pass without an answer.
        first.setLastPushedTime(first.getLastPushedTime() - 16_000);
        // Adding a task makes the controller check its head again; the first task is now overdue
        // and is pushed a second time.
        creator.notifyMessagePushTaskAdd(new MessagePushTask());
        idle(300);
        assertEquals(2, executed.size());
        assertSame(first, executed.get(1));

        // Success on the first task frees the queue, and the second task, not the one added later,
        // goes next.
        dispose.setResult(first, true, null);
        idle(300);
        assertEquals(3, executed.size());
        assertSame(second, executed.get(2));
    }
}
