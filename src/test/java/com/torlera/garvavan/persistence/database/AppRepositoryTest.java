/*
 * Checks AppRepository's reads against rows saved through saveOnExecutor. A running fast must come
 * back from getOngoingFast. An ended fast must come back from getFastOnDay for another time on its
 * start day, but not for the next day, and must not count as ongoing. Saving is asynchronous, so
 * eventually repeats the query on a worker thread until it yields a value.
 */
package com.torlera.garvavan.persistence.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torlera.garvavan.AppFixture;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.FastStatus;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AppRepositoryTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
    }

    /**
     * This makes up to 250 tries 20 ms apart, about five seconds. It returns null if nothing
     * appears, and the assertions that follow then fail.
     */
    private static <T> T eventually(Callable<T> query) throws Exception {
        T found = null;
        for (int i = 0; i < 250 && (found = AppFixture.offMain(query)) == null; i++) {
            Thread.sleep(20);
        }
        return found;
    }

    @Test
    public void aSavedRunningFastIsTheOngoingFast() throws Exception {
        DateTime start = DateTime.now().minusHours(3).withMillisOfSecond(0);
        Fast fast = new Fast(start, start, null, 57600000L);
        fast.setStatus(FastStatus.RUNNING);
        AppRepository.getInstance().saveOnExecutor(fast);

        Fast ongoing = eventually(() -> AppRepository.getInstance().getOngoingFast());
        assertEquals(start.getMillis(), ongoing.getStartTime().getMillis());
        assertEquals(FastStatus.RUNNING, ongoing.getStatus());
        assertEquals(Long.valueOf(57600000L), ongoing.getExpectedFastInMillis());
    }

    @Test
    public void anEndedFastIsFoundOnItsDayOnly() throws Exception {
        DateTime start = new DateTime(2024, 3, 5, 20, 0);
        Fast fast = new Fast(start, start, start.plusHours(16), 57600000L);
        fast.setStatus(FastStatus.ENDED);
        AppRepository.getInstance().saveOnExecutor(fast);

        // Worked example: 09:00 on 5 March, earlier in the day than the 20:00 start, still finds
        // the fast, while 20:00 on 6 March finds nothing.
        Fast found = eventually(() -> AppRepository.getInstance().getFastOnDay(start.withTime(9, 0, 0, 0)));
        assertEquals(start.plusHours(16).getMillis(), found.getEndTime().getMillis());
        // These are queried once, without waiting, because the lookup above already shows that the
        // row is stored.
        assertNull(AppFixture.offMain(() -> AppRepository.getInstance().getFastOnDay(start.plusDays(1))));
        assertNull(AppFixture.offMain(() -> AppRepository.getInstance().getOngoingFast()));
    }
}
