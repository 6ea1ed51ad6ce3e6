/*
 * Exercises TMapData, TMapTapi and the MapUtils key state against one local HttpServer, started
 * once per class on a free loopback port. Each test begins with MapUtils.setAppKey() and a base
 * URL that points at the server, and may then switch the base URL to a path prefix ("/bad",
 * "/seen", "/plain") so the same /tmap/ requests reach a different handler. Callback-style calls
 * are turned into plain return values through await, so sync and async forms are checked the same
 * way. The @After method clears the static key fields and the response-code listener so no test
 * sees another's settings.
 */
package com.skt.Tmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.skt.Tmap.address_info.TMapAddressInfo;
import com.skt.Tmap.poi_item.TMapPOIItem;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import standin.TMapApi;

/**
 * TMapData against the map-API stand-in (standin.TMapApi) on a loopback port: one test per job of
 * the map API's endpoints, the refused licence, calls behind the key check, and a malformed reply.
 */
@RunWith(RobolectricTestRunner.class)
public class TMapDataTest {
	/**
	 * Shared by all tests; it is created in startStandIn and stopped in stopStandIn, so nothing
	 * here may assume a fresh server per test.
	 */
	private static HttpServer server;
	private static String base;
	/** The queries that reached the map API under base + "/seen". */
	private static final List<String> seen = java.util.Collections.synchronizedList(new ArrayList<>());
	/**
	 * JUnit makes a new instance per test, so data and the points below are rebuilt each time,
	 * while key, base URL and listener are set through static calls and reset by hand.
	 */
	private final TMapData data = new TMapData();
	private final TMapPoint cityHall = new TMapPoint(37.5665, 126.9780);
	private final TMapPoint station = new TMapPoint(37.5547, 126.9707);

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Port 0 lets the system choose a free port and backlog 0 takes the system default, so
		// parallel runs don't collide on a fixed port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		TMapApi api = new TMapApi();
		// HttpServer picks the context with the longest matching path prefix, so a base URL ending
		// in "/bad", "/seen" or "/plain" sends the same /tmap/ request to that handler instead of
		// this one.
		server.createContext("/tmap/", api);
		// A map API whose every reply is cut short: 200, but neither whole JSON nor whole XML.
		server.createContext("/bad/tmap/", replying("{\"searchPoiInfo\":{\"pois\":<"));
		// Records the raw, still percent-encoded query before handing the exchange to the same
		// TMapApi instance, so replies under /seen match those under /tmap/.
		server.createContext("/seen/tmap/", ex -> {
			seen.add(ex.getRequestURI().getRawQuery());
			api.handle(ex);
		});
		// A route whose only placemark is a plain point, without a node type.
		server.createContext("/plain/tmap/", replying("<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml><Document><Placemark><name>출발</name></Placemark></Document></kml>"));
		// Without an executor every exchange runs on the server's one dispatcher thread; a pool
		// lets callback calls that overlap be answered together.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		// Built from the port actually bound, and kept without a trailing slash so prefixes such
		// as "/bad" can be appended.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** A map API that answers every request with 200 and this body. */
	private static HttpHandler replying(String text) {
		return ex -> {
			// The length sent is the UTF-8 byte count, not the character count: the Korean text in
			// the KML reply takes several bytes per character, and a character count would cut the
			// body short.
			byte[] body = text.getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		};
	}

	@AfterClass
	public static void stopStandIn() {
		// A delay of 0 closes the server at once without waiting for open exchanges.
		server.stop(0);
	}

	@Before
	public void verifiedKey() {
		// Every test starts from this key and the server's URL; tests that need no key or another
		// handler override them afterwards.
		MapUtils.setAppKey();
		TMapData.setBaseUrl(base);
	}

	@After
	public void reset() {
		// These fields are static and outlive a test, so a test that sets mIsMapPickat, a key or a
		// listener would otherwise change the next test's result.
		MapUtils.isVerifyApiKey = false;
		MapUtils.mIsMapPickat = false;
		MapUtils.mApiKey = null;
		TMapData.responseCodeListener = null;
	}

	/** Runs a call with a callback and waits for what the callback receives. */
	private static <T> T await(Consumer<Consumer<T>> call) throws InterruptedException {
		// A count of one means only the first callback releases the wait; a later one would just
		// overwrite result.
		CountDownLatch done = new CountDownLatch(1);
		AtomicReference<T> result = new AtomicReference<>();
		call.accept(value -> {
			result.set(value);
			done.countDown();
		});
		// Fails with a message after 20 seconds instead of hanging the run when a call never
		// answers.
		assertTrue("callback not called", done.await(20, TimeUnit.SECONDS));
		// Null is a legitimate answer here; several tests assert that a callback received null.
		return result.get();
	}

	private static void assertAt(TMapPoint expected, TMapPoint actual) {
		// A tolerance of 1e-6 degrees is about a tenth of a metre, so points must match, not
		// merely lie nearby.
		assertEquals(expected.getLatitude(), actual.getLatitude(), 1e-6);
		assertEquals(expected.getLongitude(), actual.getLongitude(), 1e-6);
	}

	private static double km(TMapPoint p, String lat, String lon) {
		// POI and label fields hold coordinates as strings, so they are parsed before TMapApi.km
		// computes the distance in kilometres; a null field throws here and fails the test.
		return TMapApi.km(p.getLatitude(), p.getLongitude(), Double.parseDouble(lat), Double.parseDouble(lon));
	}

	@Test
	public void licenceServerRefusesEveryKey() throws Exception {
		// An unverified key with mIsMapPickat set makes checkApiKey ask the licence endpoint; the
		// refusal must quote the key and leave isVerifyApiKey false.
		MapUtils.isVerifyApiKey = false;
		MapUtils.mIsMapPickat = true;
		MapUtils.mApiKey = "key-1";
		// The type argument is written out because await cannot infer T from the method reference
		// alone.
		String answer = TMapDataTest.<String>await(cb -> TMapData.checkApiKey(cb::accept));
		assertTrue(answer, answer.contains("'key-1' is not licensed"));
		assertFalse(MapUtils.isVerifyApiKey);

		// The second route goes through TMapTapi's listener; a success would arrive as "succeeded"
		// and fail the contains check below.
		TMapTapi tapi = new TMapTapi(RuntimeEnvironment.getApplication());
		String refusal = TMapDataTest.<String>await(cb -> {
			tapi.setOnAuthenticationListener(new TMapTapi.OnAuthenticationListenerCallback() {
				public void SKTMapApikeySucceed() {
					cb.accept("succeeded");
				}

				public void SKTMapApikeyFailed(String message) {
					cb.accept(message);
				}
			});
			tapi.setSKTMapAuthentication("key-2");
		});
		assertTrue(refusal, refusal.contains("'key-2' is not licensed"));
		assertFalse(MapUtils.isVerifyApiKey);
	}

	@Test
	public void withoutVerifiedKeyEveryCallAnswersNull() throws Exception {
		// Overrides the key set in @Before; every method below, sync or callback form, must then
		// answer null.
		MapUtils.isVerifyApiKey = false;
		ArrayList<TMapPoint> via = new ArrayList<>(Arrays.asList(station));
		assertNull(data.convertGpsToAddress(37.5665, 126.978));
		assertNull(data.reverseGeocoding(37.5665, 126.978, "A10"));
		assertNull(data.findAllPOI("카페"));
		assertNull(data.findAroundNamePOI(cityHall, "편의점"));
		assertNull(data.findAroundKeywordPOI(cityHall, "카페", 1, 5));
		assertNull(data.findPathData(cityHall, station));
		assertNull(data.findPathDataWithType(TMapData.TMapPathType.CAR_PATH, cityHall, station, via, 0));
		assertNull(data.findMultiPointPathData(cityHall, station, via, 0));
		assertNull(data.findTimeMachineCarPath(new HashMap<String, String>(), new Date(), via));
		assertNull(data.autoComplete("강남"));
		assertNull(data.autoCompleteV2("강남", 37.5, 127.0, 1, 5));
		assertNull(await(cb -> TMapData.findReverseLabel(cityHall, 17, cb::accept)));
		assertNull(await(cb -> data.findTitlePOI("카페", cb::accept)));
		assertNull(await(cb -> data.findPoiAreaDataByName(5, 1, "도곡", cb::accept)));
		assertNull(await(cb -> data.findPOIDetailInfo("375665012697800", cb::accept)));
		assertNull(await(cb -> data.findPathDataAllType(TMapData.TMapPathType.PEDESTRIAN_PATH, cityHall, station, cb::accept)));
		// findTrafficData declares a checked exception, which a Consumer lambda cannot throw, so
		// it is rethrown as an AssertionError.
		assertNull(TMapDataTest.<ArrayList<TMapPolyLine>>await(cb -> {
			try {
				data.findTrafficData(37.5, 127.0, 37.52, 127.03, 15f, cb::accept);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}));
	}

	@Test
	public void statisticsAreAcceptedForANamedCategory() {
		// A named category with true is accepted, while an empty name with false is refused.
		assertTrue(TMapData.invokeStatistics("navigation", true));
		assertFalse(TMapData.invokeStatistics("", false));
	}

	@Test
	public void reverseLabelNamesTheBuildingAtThePoint() throws Exception {
		TMapLabelInfo label = await(cb -> TMapData.findReverseLabel(cityHall, 19, cb::accept));
		assertTrue(label.labelName, label.labelName.startsWith("중앙1동 "));
		// 0.02 km is 20 m, so the label must lie at the asked point, not just in the same area.
		assertTrue(km(cityHall, label.labelLat, label.labelLon) < 0.02);
	}

	@Test
	public void addressIsBuiltFromTheCoordinates() throws Exception {
		List<String> reported = new ArrayList<>();
		// The listener collects one "trId status" entry per request, so exactly one entry shows
		// the address lookup made one request reported under its method name.
		TMapData.responseCodeListener = (trId, status, url) -> reported.add(trId + " " + status);
		assertTrue(data.convertGpsToAddress(37.5665, 126.978).startsWith("서울특별시 중구 중앙동 "));
		assertEquals(Arrays.asList("convertGpsToAddress 200"), reported);
		// Latitude 40.0 is outside the area the server answers for, and the result must be null
		// rather than an empty address.
		assertNull("outside the service area", data.convertGpsToAddress(40.0, 126.978));

		TMapAddressInfo busan = await(cb -> data.reverseGeocoding(35.1000, 129.0400, "A03", cb::accept));
		assertEquals("부산광역시", busan.strCity_do);
		// The full address must be the parts joined by single spaces in this order.
		assertEquals(busan.strFullAddress, "부산광역시 " + busan.strGu_gun + " " + busan.strRoadName + " " + busan.strBuildingIndex);
		// Coordinates come back with six decimals, so 35.1000 is expected as "35.100000".
		assertEquals("35.100000", busan.roadCoord.strLat);
		assertNotNull(busan.adminDongCoord.strLon);
	}

	@Test
	public void keywordSearchNamesPoisAfterTheKeyword() throws Exception {
		// The second argument caps the count at 3.
		ArrayList<TMapPOIItem> pois = data.findAllPOI("부산 카페", 3);
		assertEquals(3, pois.size());
		for (TMapPOIItem poi : pois) {
			assertTrue(poi.name, poi.name.startsWith("부산 카페 "));
			assertEquals("부산광역시", poi.upperAddrName);
			assertNotNull(poi.merchantFlag);
			assertEquals(1, poi.newAddressList.size());
		}
		// Only the first POI's group list is checked: two entries, the first named after its
		// parent plus " 주차장".
		assertEquals(2, pois.get(0).groupSubList.size());
		assertEquals(pois.get(0).name + " 주차장", pois.get(0).groupSubList.get(0).subName);
	}

	@Test
	public void categorySearchStaysWithinTheRadius() throws Exception {
		// Two categories separated by ";", radius 1 and count 4; the first two results must follow
		// the category order, and every result must lie within 1 km.
		ArrayList<TMapPOIItem> pois = data.findAroundNamePOI(cityHall, "편의점;은행", 1, 4);
		assertEquals(4, pois.size());
		assertTrue(pois.get(0).name.startsWith("편의점 ") && pois.get(1).name.startsWith("은행 "));
		for (TMapPOIItem poi : pois) {
			assertTrue(poi.radius, km(cityHall, poi.noorLat, poi.noorLon) <= 1.0);
		}
	}

	@Test
	public void keywordAroundAPointThenItsDetail() throws Exception {
		// Radius 2 and count 2, so both POIs must lie within 2 km of the station.
		ArrayList<TMapPOIItem> pois = await(cb -> data.findAroundKeywordPOI(station, "전기차충전소", 2, 2, cb::accept));
		assertEquals(2, pois.size());
		assertTrue(km(station, pois.get(1).noorLat, pois.get(1).noorLon) <= 2.0);

		// The id from the search must give back the same name and latitude, and totalCnt must
		// equal the charger count written as a string.
		ArrayList<TMapPOIItem> detail = await(cb -> data.findPOIDetailInfo(pois.get(0).id, cb::accept));
		assertEquals(pois.get(0).name, detail.get(0).name);
		assertEquals(pois.get(0).noorLat, detail.get(0).noorLat);
		assertFalse(detail.get(0).evChargerList.isEmpty());
		assertEquals(String.valueOf(detail.get(0).evChargerList.size()), detail.get(0).totalCnt);
		// An id the server doesn't know gives null, not an empty list.
		assertNull("unknown id", await(cb -> data.findPOIDetailInfo("no-such-poi", cb::accept)));
	}

	@Test
	public void routeRunsFromStartToEnd() throws Exception {
		TMapPolyLine line = data.findPathData(cityHall, station);
		assertAt(cityHall, line.linePoints.get(0));
		assertAt(station, line.linePoints.get(line.linePoints.size() - 1));
	}

	@Test
	public void routeWithTypePassesThePassPoints() throws Exception {
		TMapPoint a = new TMapPoint(37.5600, 126.9750), b = new TMapPoint(37.5580, 126.9720);
		TMapPolyLine line = data.findPathDataWithType(TMapData.TMapPathType.CAR_PATH, cityHall, station, new ArrayList<>(Arrays.asList(a, b)), 0);
		// Pass points keep the order they were given in, and the line still runs from start to
		// end.
		assertEquals(2, line.passPoints.size());
		assertAt(a, line.passPoints.get(0));
		assertAt(b, line.passPoints.get(1));
		assertAt(cityHall, line.linePoints.get(0));
		assertAt(station, line.linePoints.get(line.linePoints.size() - 1));

		Document walk = await(cb -> data.findPathDataAllType(TMapData.TMapPathType.PEDESTRIAN_PATH, cityHall, station, cb::accept));
		// item(1) is the second pointType element of the walking route, expected to read "E".
		assertEquals("E", walk.getElementsByTagName("tmap:pointType").item(1).getTextContent());
	}

	@Test
	public void multiPointRouteGoesThroughTheViaPoint() throws Exception {
		TMapPolyLine line = data.findMultiPointPathData(cityHall, station, new ArrayList<>(Arrays.asList(new TMapPoint(37.56, 126.99))), 0);
		// With one via point the line has 10 points: the via point sits at index 4 and the end at
		// index 9.
		assertEquals(10, line.linePoints.size());
		assertAt(new TMapPoint(37.56, 126.99), line.linePoints.get(4));
		assertAt(station, line.linePoints.get(9));

		// A route whose only placemark is a point gives a line with no points rather than null.
		TMapData.setBaseUrl(base + "/plain");
		TMapPolyLine none = await(cb -> data.findMultiPointPathData(cityHall, station, new ArrayList<>(), 0, cb::accept));
		assertTrue("a point placemark gives no line", none.linePoints.isEmpty());
	}

	@Test
	public void titleSearchAsksForNamesOnly() throws Exception {
		// seen is static and never cleared, so the count of 4 holds only while this is the one
		// test that uses "/seen".
		TMapData.setBaseUrl(base + "/seen");
		assertFalse(data.findTitlePOI("카페").isEmpty());
		data.findTitlePOI("카페", 2);
		await(cb -> data.findTitlePOI("카페", cb::accept));
		await(cb -> data.findTitlePOI("카페", 2, cb::accept));
		// Sync and callback forms, with and without a count, each send one request, and each must
		// ask for names only.
		assertEquals(4, seen.size());
		for (String query : seen) {
			assertTrue(query, query.contains("searchType=name"));
		}
	}

	@Test
	public void predictedRouteArrivesAtTheAskedTime() throws Exception {
		HashMap<String, String> path = new HashMap<>();
		path.put("rStName", "시청");
		path.put("rStlat", "37.5665");
		path.put("rStlon", "126.978");
		path.put("rGoName", "서울역");
		path.put("rGolat", "37.5547");
		path.put("rGolon", "126.9707");
		path.put("type", "arrival");
		// A fixed instant, so the reply's arrival time can be compared exactly.
		Date arrival = new Date(1714521600000L);
		Document doc = data.findTimeMachineCarPath(path, arrival, new ArrayList<>(Arrays.asList(new TMapPoint(37.56, 126.99))), "0");
		// Z reads offsets such as "+0900", and Locale.US keeps the parsed digits in ASCII.
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		Date departure = iso.parse(doc.getElementsByTagName("tmap:departureTime").item(0).getTextContent());
		// With type "arrival" the asked time is the arrival, so departure must come before it.
		assertEquals(arrival, iso.parse(doc.getElementsByTagName("tmap:arrivalTime").item(0).getTextContent()));
		assertTrue(departure.before(arrival));
		// One via point splits the route into two LineString legs.
		assertEquals("two legs", 2, doc.getElementsByTagName("LineString").getLength());
	}

	@Test
	public void suggestionsAreBuiltFromTheKeyword() throws Exception {
		ArrayList<String> names = data.autoComplete("강남");
		assertTrue(names.toString(), names.contains("강남역"));
		for (String name : names) {
			assertTrue(name.startsWith("강남"));
		}
		// Radius 1 and count 2: exactly two suggestions, the second "강남역" and the first within 1
		// km of the centre.
		ArrayList<TMapAutoCompleteV2> near = await(cb -> data.autoCompleteV2("강남", 37.5, 127.0, 1, 2, cb::accept));
		assertEquals(2, near.size());
		assertEquals("강남역", near.get(1).keyword);
		assertTrue(km(new TMapPoint(37.5, 127.0), near.get(0).lat, near.get(0).lon) <= 1.0);
	}

	@Test
	public void dongSearchPagesThroughTheCities() throws Exception {
		// Page size 3, page 2: the first entry on that page must be a 도곡동 in 대구광역시.
		ArrayList<TMapPOIItem> page2 = await(cb -> data.findPoiAreaDataByName(3, 2, "도곡", cb::accept));
		assertEquals(3, page2.size());
		assertTrue(page2.get(0).name, page2.get(0).name.startsWith("대구광역시 ") && page2.get(0).name.endsWith(" 도곡동"));
		assertNotNull(page2.get(2).noorLat);
	}

	@Test
	public void trafficLinesLieInTheAreaAndAreColouredByCongestion() throws Exception {
		ArrayList<TMapPolyLine> lines = await(cb -> {
			try {
				data.findTrafficData(37.50, 127.00, 37.52, 127.03, 15.8f, cb::accept);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(6, lines.size());
		// Each line's colour must be one of these four; no other value passes.
		List<Integer> colours = Arrays.asList(Color.rgb(0, 255, 0), Color.rgb(255, 255, 0), Color.rgb(255, 128, 0), Color.rgb(255, 0, 0));
		for (TMapPolyLine line : lines) {
			assertTrue(colours.contains(line.lineColor));
			// Every line also carries an outline alpha of 30.
			assertEquals(30, line.outLineAlpha);
			for (TMapPoint p : line.linePoints) {
				// Latitudes must lie strictly inside the box, while longitudes may sit on its
				// edges.
				assertTrue(p.getLatitude() > 37.50 && p.getLatitude() < 37.52 && p.getLongitude() >= 127.00 && p.getLongitude() <= 127.03);
			}
		}
	}

	@Test
	public void malformedOrMissingRepliesGiveNull() throws Exception {
		TMapData.setBaseUrl(base + "/bad");
		assertNull(data.findAllPOI("카페"));
		// Before a reply that can't be parsed, this call must give null instead of throwing.
		assertNull("was a NullPointerException", data.findAroundNamePOI(cityHall, "편의점"));
		assertNull(data.convertGpsToAddress(37.5665, 126.978));
		assertNull(await(cb -> data.findPathData(cityHall, station, cb::accept)));

		// No base URL: no connection at all, and the response-code listener must not break the call.
		TMapData.setBaseUrl(null);
		// An empty listener still gets called on the failed request, and the call must still
		// return null.
		TMapData.responseCodeListener = (trId, status, url) -> {
		};
		assertNull(data.convertGpsToAddress(37.5665, 126.978));
	}
}
