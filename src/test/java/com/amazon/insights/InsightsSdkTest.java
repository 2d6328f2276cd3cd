/*
 * Robolectric tests of an A/B testing and analytics SDK against a local InsightsServer loaded from
 * a JSON resource. services() registers the SDK's services in ServiceRegistry as a caller would,
 * pointing both endpoints at that server. It swaps the measurement manager for one that queues
 * each measurement, so tests read variations and then poll that queue. A new server starts before
 * each test and stops after it, so stopping it mid-test simulates the server going away.
 */
package com.amazon.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.amazon.insights.abtest.AllocatedVariationsListener;
import com.amazon.insights.abtest.AppVariation;
import com.amazon.insights.abtest.AppVariation.AllocationSource;
import com.amazon.insights.abtest.AppVariationSet;
import com.amazon.insights.abtest.DefaultABTestService;
import com.amazon.insights.analytics.DefaultEventService;
import com.amazon.insights.analytics.EventService;
import com.amazon.insights.availability.Measurement;
import com.amazon.insights.availability.MeasurementManager;
import com.amazon.insights.core.ServiceRegistry;
import com.amazon.insights.core.configuration.Configuration;
import com.amazon.insights.core.configuration.WebCachingConfiguration;
import com.amazon.insights.core.idresolver.Id;
import com.amazon.insights.core.idresolver.UniqueIdService;
import com.amazon.insights.core.web.Web;

import java.util.HashMap;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.insights.InsightsServer;

@RunWith(RobolectricTestRunner.class)
public class InsightsSdkTest {
	/**
	 * Measurements may be added from threads other than the test's, so the tests wait for them
	 * with timed polls.
	 */
	private final BlockingQueue<JSONObject> measurements = new LinkedBlockingQueue<JSONObject>();
	private InsightsServer server;
	private String endpoint;

	@Before
	public void startServer() throws Exception {
		server = new InsightsServer(getClass().getResourceAsStream("/insights/experiments.json"));
		// start() returns the address that both endpoint overrides point at.
		endpoint = server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Registers the services as a caller does and returns the A/B test service. */
	private DefaultABTestService services(String uniqueId, String... moreOverrides) {
		Context context = RuntimeEnvironment.getApplication();
		Web web = new Web();
		Map<String, String> overrides = new HashMap<String, String>();
		overrides.put("applicationKey", "deadhouse");
		overrides.put("configEndpoint", endpoint);
		overrides.put("projectEndpoint", endpoint);
		// Extra overrides come as name/value pairs and need an even count: passing "syncInterval",
		// "0" sets that one key.
		for (int i = 0; i < moreOverrides.length; i += 2) {
			overrides.put(moreOverrides[i], moreOverrides[i + 1]);
		}
		// A later call registers new services under the same keys, so a test can rebuild the SDK
		// with different overrides, as the analytics-off check does.
		ServiceRegistry.registerService(UniqueIdService.class, () -> Id.valueOf(uniqueId));
		ServiceRegistry.registerService(Configuration.class, WebCachingConfiguration.newInstance(context, web, overrides));
		// Identity information is ignored; each measurement only becomes JSON in the queue, so
		// nothing is sent elsewhere.
		ServiceRegistry.registerService(MeasurementManager.class, new MeasurementManager() {
			@Override
			public void setIdentityInformation(Context c, String user, String customer, String access, String refresh, String client) {
			}

			@Override
			public void putMeasurement(Context c, Measurement measurement) {
				measurements.add(measurement.toJSONObject());
			}
		});
		ServiceRegistry.registerService(EventService.class, DefaultEventService.newInstance(context));
		return DefaultABTestService.newInstance(context, web);
	}

	@Test
	public void variationsComeFromServerThenCacheThenExpiredCacheAndDefaults() throws Exception {
		DefaultABTestService abTests = services("jogador-1");
		// The first read comes from the server. The group, A or B, is not fixed by the test, so
		// each check accepts either group with its matching id, colour and lives.
		AppVariationSet first = abTests.getVariationsByProjectNames("cores", "dificuldade");
		AppVariation cores = first.getVariation("cores");
		assertEquals(AllocationSource.SERVER, cores.getAllocationSource());
		assertEquals(7, cores.getExperimentId());
		boolean groupA = cores.getVariationName().equals("A");
		assertEquals(groupA ? 71 : 72, cores.getVariationId());
		assertEquals(groupA ? "azul" : "verde", cores.getString("cor", null));
		assertEquals(groupA ? 3 : 5, cores.getInt("vidas", 0));
		long dificuldade = first.getVariation("dificuldade").getVariationId();

		// With the server down, the next read falls back to the cache. "cores" is still fresh and
		// "dificuldade" has expired, yet both keep their earlier variation ids. "outro" was never
		// fetched, so it gets defaults.
		server.stop();
		AppVariationSet second = abTests.getVariationsByProjectNames("cores", "dificuldade", "outro");
		AppVariation cached = second.getVariation("cores");
		assertEquals(AllocationSource.CACHE, cached.getAllocationSource());
		assertFalse(cached.isExpired());
		assertEquals(cores.getVariationId(), cached.getVariationId());
		assertEquals(cores.getString("cor", null), cached.getString("cor", null));
		AppVariation expired = second.getVariation("dificuldade");
		assertTrue(expired.isExpired());
		assertEquals(AllocationSource.CACHE, expired.getAllocationSource());
		assertEquals(dificuldade, expired.getVariationId());
		AppVariation outro = second.getVariation("outro");
		assertTrue(outro.isDefault());
		// A default variation returns the fallback given to getInt.
		assertEquals(4, outro.getInt("inimigos", 4));
	}

	@Test
	public void recordedEventsCarryAttributesMetricsAndTreatmentsUnlessAnalyticsIsOff() throws Exception {
		AppVariation cores = services("jogador-2").getVariationsByProjectNames("cores").getVariation("cores");
		// The first measurement is the allocation event the SDK records itself once a variation is
		// read.
		JSONObject allocated = measurements.poll(10, TimeUnit.SECONDS);
		assertEquals("_TreatmentsAllocated", allocated.getString("eventType"));
		JSONObject attributes = allocated.getJSONObject("attributes");
		assertEquals(cores.getVariationName(), attributes.getString("_treatment_group"));
		assertEquals(Long.toString(cores.getVariationId()), attributes.getString("_treatment_id"));
		assertEquals("7", attributes.getString("_experiment_id"));
		assertEquals("SERVER", attributes.getString("_source"));
		// The allocation event names its treatment in single attributes. The _treatment_ids list
		// appears only on the ordinary event checked below.
		assertFalse(attributes.has("_treatment_ids"));
		assertTrue(allocated.getJSONObject("metrics").has("_applied_date"));

		EventService events = ServiceRegistry.getService(EventService.class);
		events.recordEvent(events.createEvent("fase").withAttribute("nivel", "2").withAttribute("ver", "meu").withMetric("pontos", 120), true);
		JSONObject fase = measurements.poll(10, TimeUnit.SECONDS);
		assertEquals("deadhouse", fase.getString("applicationKey"));
		assertEquals("jogador-2", fase.getString("uniqueId"));
		attributes = fase.getJSONObject("attributes");
		assertEquals("2", attributes.getString("nivel"));
		// The SDK's own value for "ver" wins, and the caller's value is kept under the ud_ prefix.
		assertEquals("v1.1", attributes.getString("ver"));
		assertEquals("meu", attributes.getString("ud_ver"));
		// Ordinary events carry the ids of allocated treatments as a bracketed list.
		assertEquals("[" + cores.getVariationId() + "]", attributes.getString("_treatment_ids"));
		assertEquals(120, fase.getJSONObject("metrics").getInt("pontos"));

		// After re-registering with analytics disabled, the recorded event produces no
		// measurement.
		services("jogador-2", "isAnalyticsEnabled", "false");
		events = ServiceRegistry.getService(EventService.class);
		events.recordEvent(events.createEvent("fase"), true);
		assertTrue(measurements.isEmpty());
	}

	@Test
	public void anEventRecordedRightAfterReadingItsVariationCarriesItsTreatmentId() throws Exception {
		DefaultABTestService abTests = services("jogador-3");
		EventService events = ServiceRegistry.getService(EventService.class);
		AppVariation[] cores = new AppVariation[1];
		// obtained lets the listener proceed once the test holds the variation; recorded lets the
		// test release it after the event is logged.
		CountDownLatch obtained = new CountDownLatch(1), recorded = new CountDownLatch(1);
		// A listener of the test's own, heard before the SDK's: if the caller could read its
		// variation already, it holds the allocation until the caller has recorded its event.
		List<AllocatedVariationsListener> listeners = ReflectionHelpers.getField(ReflectionHelpers.getField(abTests, "allocationRequestExecutor"), "listeners");
		listeners.add(0, allocated -> {
			try {
				obtained.await();
				if (ReflectionHelpers.<Boolean>callInstanceMethod(cores[0], "isInjected"))
					recorded.await();
			} catch (InterruptedException e) {
			}
		});
		// The order matters: get the variation, release the listener, read a value, then record.
		// The event must carry the treatment id even if allocation has not finished.
		cores[0] = abTests.getVariationsByProjectNames("cores").getVariation("cores");
		obtained.countDown();
		cores[0].getString("cor", null);
		events.recordEvent(events.createEvent("fase"), true);
		recorded.countDown();
		JSONObject fase;
		// Allocation events may arrive first, so polling skips ahead to the "fase" event.
		do
			fase = measurements.poll(10, TimeUnit.SECONDS);
		while (!fase.getString("eventType").equals("fase"));
		assertEquals("[" + cores[0].getVariationId() + "]", fase.getJSONObject("attributes").getString("_treatment_ids"));
	}

	@Test
	@Config(qualifiers = "pt-rBR")
	public void noAllocationIsAskedBeforeTheServersBackOffTimeOrWithoutANetwork() throws Exception {
		// HTTP dates use English day and month names. Locale.US keeps them so under the pt-BR
		// qualifier this test runs with.
		SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		// The server tells the client not to ask for allocations again for 3600000 ms, one hour.
		server.replyHeader("x-amzn-Allow-Operation-After", http.format(new Date(System.currentTimeMillis() + 3600000)));
		DefaultABTestService abTests = services("jogador-4");
		// The first request is answered and sets the back-off. "dificuldade", asked afterwards,
		// gets defaults instead of a server allocation.
		assertEquals(AllocationSource.SERVER, abTests.getVariationsByProjectNames("cores").getVariation("cores").getAllocationSource());
		assertTrue(abTests.getVariationsByProjectNames("dificuldade").getVariation("dificuldade").isDefault());

		// With no active network, even freshly registered services return defaults for
		// "dificuldade".
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertTrue(services("jogador-4").getVariationsByProjectNames("dificuldade").getVariation("dificuldade").isDefault());
	}

	@Test
	public void aUniqueIdInNonLatinLettersReachesTheServerWhole() throws Exception {
		// The unique id must come back with its non-Latin letters unchanged after the round trip
		// through the server.
		AppVariation cores = services("jogadora-Ζωή").getVariationsByProjectNames("cores").getVariation("cores");
		assertEquals("jogadora-Ζωή", cores.getUniqueId().getValue());
	}

	@Test
	public void aConfigurationSyncCutOffHalfwayLetsALaterOneRun() throws Exception {
		// The server is set to cut one configuration response short.
		server.cutConfigurations(1);
		// syncInterval 0 lets another sync start without waiting after the broken one.
		services("jogador-5", "syncInterval", "0");
		Configuration config = ServiceRegistry.getService(Configuration.class);
		// Waits up to 200 polls of 50 ms, about 10 seconds, for a later sync to deliver
		// "mensagem".
		for (int i = 0; i < 200 && config.optString("mensagem", null) == null; i++) {
			Thread.sleep(50);
		}
		assertEquals("ola", config.optString("mensagem", null));
	}
}
