/*
 * Uses the insights SDK from the caller's side against a local InsightsServer that serves
 * experiments.json. The SDK's ServiceRegistry is filled by hand with a fixed unique id, a
 * web-caching configuration aimed at the server, a measurement sink that prints, and an event
 * service. An A/B service built on the same context and Web is created last. The test then fetches
 * two projects' variations, reads their values with defaults, records one event and stops the
 * server.
 */
package example.insights;

import android.content.Context;

import com.amazon.insights.abtest.ABTestService;
import com.amazon.insights.abtest.AppVariation;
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
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.insights.InsightsServer;

/**
 * The caller's part of com.amazon.insights, run under Robolectric against the insights server
 * stand-in: mvn -q -B test -Dtest=InsightsExample
 */
@RunWith(RobolectricTestRunner.class)
public class InsightsExample {

	@Test
	public void run() throws Exception {
		InsightsServer server = new InsightsServer(getClass().getResourceAsStream("/insights/experiments.json"));
		// start() returns the server's endpoint, which is used as both the config and the project
		// endpoint.
		String endpoint = server.start();
		Context context = RuntimeEnvironment.getApplication();
		Web web = new Web();

		// The configuration overrides point the SDK at the stand-in.
		Map<String, String> overrides = new HashMap<String, String>();
		overrides.put("applicationKey", "deadhouse");
		overrides.put("configEndpoint", endpoint);
		overrides.put("projectEndpoint", endpoint);
		// The unique id and the measurement sink are the caller's.
		ServiceRegistry.registerService(UniqueIdService.class, () -> Id.valueOf("jogador-exemplo"));
		ServiceRegistry.registerService(Configuration.class, WebCachingConfiguration.newInstance(context, web, overrides));
		// Measurements are printed instead of being sent anywhere, and identity information is
		// ignored.
		ServiceRegistry.registerService(MeasurementManager.class, new MeasurementManager() {
			@Override
			public void setIdentityInformation(Context c, String user, String customer, String access, String refresh, String client) {
			}

			@Override
			public void putMeasurement(Context c, Measurement measurement) {
				System.out.println("measurement: " + measurement.toJSONObject());
			}
		});
		EventService events = DefaultEventService.newInstance(context);
		ServiceRegistry.registerService(EventService.class, events);
		ABTestService abTests = DefaultABTestService.newInstance(context, web);

		// Both projects are fetched in one call and then looked up by name in the returned set.
		AppVariationSet variations = abTests.getVariationsByProjectNames("cores", "dificuldade");
		AppVariation cores = variations.getVariation("cores");
		AppVariation dificuldade = variations.getVariation("dificuldade");
		// The defaults branco, 3 and 5 are returned when the served variation lacks that key.
		String cor = cores.getString("cor", "branco");
		System.out.println("cores: " + cores.getVariationName() + ", cor=" + cor + ", vidas=" + cores.getInt("vidas", 3));
		System.out.println("dificuldade: " + dificuldade.getVariationName() + ", inimigos=" + dificuldade.getInt("inimigos", 5));

		// Records a "fase" event that carries the chosen colour as an attribute and 120 as the
		// pontos metric.
		events.recordEvent(events.createEvent("fase").withAttribute("cor", cor).withMetric("pontos", 120), true);
		server.stop();
	}
}
