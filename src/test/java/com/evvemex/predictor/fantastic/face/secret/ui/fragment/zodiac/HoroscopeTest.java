/*
 * Robolectric test of the love-horoscope pairing. It picks a left and a right sign in the carousel
 * popup with pickSign, and checks that submit does nothing until both are set. It then checks the
 * result page text, and that the share icon saves an image and sends it.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment.zodiac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvemex.predictor.fantastic.face.secret.R;
import com.evvemex.predictor.fantastic.face.secret.testing.AppTest;

import org.junit.Test;

public class HoroscopeTest extends AppTest {

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void pickSign(int chooseButton, int position) {
        tap(chooseButton);
        // The carousel lives in the picker popup, so it is found with windowView; the idle lets it
        // settle on the scrolled position before OK is tapped.
        RecyclerView carousel = windowView(R.id.recycler_view);
        carousel.scrollToPosition(position);
        idle(500);
        tapInWindow(R.id.iv_ok);
    }

    @Test
    public void twoSignsGiveTheirPairingResultSharedAsImage() {
        launch();
        tapHomeRow("love Horoscope");
        waitForTop(HoroscopeFragment.class);
        tap(R.id.btn_submit);
        // With no signs chosen, submit leaves the horoscope page on top.
        assertTrue(top() instanceof HoroscopeFragment);

        // Carousel positions 2 and 6 hold Aries and Leo.
        pickSign(R.id.iv_choose_left, 2);
        assertEquals("Aries", text(R.id.tv_left));
        tap(R.id.btn_submit);
        assertTrue(top() instanceof HoroscopeFragment);
        pickSign(R.id.iv_choose_right, 6);
        assertEquals("Leo", text(R.id.tv_right));
        // Each picker opens on its own side's sign.
        tap(R.id.iv_choose_right);
        idle(500);
        // The reopened right picker is centred on Leo's position 6, not on the left side's Aries.
        assertEquals(6, ((com.azoft.carousellayoutmanager.CarouselLayoutManager) ((RecyclerView) windowView(R.id.recycler_view))
                .getLayoutManager()).getCenterItemPosition());
        tapInWindow(R.id.iv_close);
        // Closing without OK keeps Leo, and the idle lets the popup go before the submit.
        idle(1000);

        tap(R.id.btn_submit);
        waitForTop(ZodiacResultFragment.class);
        assertEquals("Aries and Leo", text(R.id.tv_title_names));
        // The shipped row for ids 3 and 7: all index 50 + (3 * 7 + 7 * 3) % 50.
        assertEquals("92%", text(R.id.tv_percent));
        assertTrue(text(R.id.tv_ratio).matches("Pairing ratio:\\d+/\\d+"));
        assertEquals("Advice for Aries and Leo", text(R.id.tv_advice));

        tap(R.id.iv_right);
        // The share icon first stores the image, giving one gallery entry, and then opens the
        // share window.
        assertEquals(1, Gallery.saved.size());
        tapInWindow(R.id.ll_share_others);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
    }
}
