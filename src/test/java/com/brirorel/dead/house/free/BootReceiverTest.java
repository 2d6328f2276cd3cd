/*
 * Sends the boot-completed broadcast and idles the main looper so the receiver runs. It then
 * checks that Ambiente now holds a new implementation, the free ZentaLia, with definitions that
 * report the free version.
 */
package com.brirorel.dead.house.free;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brirorel.rgl4.implementacao.ImplementacaoDoJogo;
import com.brirorel.rgl4.rodando.Ambiente;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	@Test
	public void bootResolvesTheFreeImplementations() {
		ImplementacaoDoJogo antes = Ambiente.implementacao();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// The implementation after the broadcast must be a different object from the one before
		// it.
		assertNotSame(antes, Ambiente.implementacao());
		assertTrue(Ambiente.implementacao() instanceof rgl4.cena.custom.free.ZentaLia);
		assertTrue(Ambiente.implementacaoEstatica().versaoFree());
	}
}
