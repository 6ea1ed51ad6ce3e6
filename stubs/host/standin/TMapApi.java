/*
 * Serves map-API requests: handle takes the path after "/tmap/", merges query parameters with a
 * form body (a body starting with "{" is left to the JSON readers), lets answer pick the endpoint,
 * and writes the status, content type and UTF-8 body it gets back as a three-string array. Place
 * turns a coordinate, rounded to five decimals, into a complete made-up address, and ids encode
 * that coordinate so a later detail request can rebuild the same place. The issued map carries
 * names from searches to detail requests, keeping the newest 5000. Unlike the real service, which
 * reads addresses, POIs, routes and traffic from map data, every value here is synthetic and is
 * the same each time for the same input.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the map API that com.skt.Tmap.TMapData calls, served under "/tmap/".
 * Every answer is computed from the request: an address from the given coordinates (nearest of a
 * few city centres, district by direction and distance, lot and building numbers from the digits),
 * POIs named after the keyword or category spread around the given point, a route from start to end
 * through the pass points, suggestions built from the keyword. auth/android refuses every key, so
 * the licence check stays in force. Replies are ASCII only (XML character references, JSON \\u
 * escapes), so a client reading them in any default charset gets the same text.
 */
public class TMapApi implements HttpHandler {
	private static final String[] CITY = {"서울특별시", "부산광역시", "인천광역시", "대구광역시", "대전광역시", "광주광역시", "울산광역시", "제주특별자치도"};
	private static final double[][] CENTER = {{37.5665, 126.9780}, {35.1796, 129.0756}, {37.4563, 126.7052},
			{35.8714, 128.6014}, {36.3504, 127.3845}, {35.1595, 126.8526}, {35.5384, 129.3114}, {33.4996, 126.5312}};
	private static final String[] GU = {"중구", "동구", "서구", "남구", "북구"};
	private static final String[] SUFFIX = {"", "역", "로", " 주차장", " 입구"};
	private static final String[] SUFFIX_CATEGORY = {"장소", "지하철역", "도로", "주차장", "출입구"};
	private static final String JSON = "application/json;charset=UTF-8", XML = "application/xml;charset=UTF-8";
	private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/** Names of the POIs handed out, by id, so that a detail request names a POI as its search did. */
	private final Map<String, String> issued = Collections.synchronizedMap(new LinkedHashMap<String, String>() {
		protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
			return size() > 5000;
		}
	});
	private final Map<String, Integer> statistics = new HashMap<>();

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String[] reply;
		try {
			String path = ex.getRequestURI().getPath();
			path = path.substring(path.indexOf("/tmap/") + 6);
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (!body.trim().startsWith("{")) {
				p.putAll(form(body));
			}
			reply = answer(path, p, body);
		} catch (RuntimeException e) { // a missing or unreadable parameter or body
			reply = new String[] {"400", JSON, error("bad request: " + e)};
		}
		byte[] bytes = reply[2].getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", reply[1]);
		ex.sendResponseHeaders(Integer.parseInt(reply[0]), bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String[] answer(String path, Map<String, String> p, String body) {
		switch (path) {
		case "auth/android":
			return new String[] {"401", JSON, error("AppKey '" + p.getOrDefault("appKey", "") + "' is not licensed: this map-API stand-in grants no T map licence")};
		case "invokeStatistics":
			return ok(XML, statistics(p.getOrDefault("invokeCate", ""), p.getOrDefault("invokeResult", "")));
		case "geo/reverseLabel":
			return ok(XML, reverseLabel(num(p, "centerLat"), num(p, "centerLon"), (int) num(p, "reqLevel")));
		case "geo/reversegeocoding":
			Place at = new Place(num(p, "lat"), num(p, "lon"));
			String type = p.getOrDefault("addressType", "A10");
			return "xml".equals(p.get("format"))
					? ok(XML, XML_HEAD + "<addressInfo><fullAddress>" + x(at.fullAddress(type)) + "</fullAddress><addressType>" + x(type) + "</addressType></addressInfo>")
					: ok(JSON, obj("addressInfo", at.json(type)).toString());
		case "pois":
		case "pois/search/around":
			return ok(JSON, pois(p, path.equals("pois")));
		case "routes":
		case "routes/pedestrian":
			List<double[]> stops = new ArrayList<>();
			stops.add(new double[] {num(p, "startY"), num(p, "startX")});
			for (String pass : p.getOrDefault("passList", "").split("_")) {
				if (!pass.isEmpty()) {
					String[] lonLat = pass.split(",");
					stops.add(new double[] {Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])});
				}
			}
			stops.add(new double[] {num(p, "endY"), num(p, "endX")});
			boolean walk = path.endsWith("pedestrian");
			return ok(XML, route(stops, walk ? "PP" : "B", walk, p.getOrDefault("startName", "출발지"), p.getOrDefault("endName", "도착지"), ""));
		case "routes/routeSequential30":
			return ok(XML, sequential(body));
		case "routes/prediction":
			return ok(XML, prediction(body));
		case "poi/autoComplete":
			StringBuilder xml = new StringBuilder(XML_HEAD + "<response>");
			for (String s : suggestions(p.getOrDefault("searchKeyword", ""))) {
				xml.append("<suggestions><keyword>").append(x(s)).append("</keyword></suggestions>");
			}
			return ok(XML, xml.append("</response>").toString());
		case "poi/V2autoComplete":
			return ok(JSON, autoCompleteV2(p));
		case "poi/findPoiAreaDataByName":
			return ok(JSON, areaByName(p.getOrDefault("area_dong", ""), (int) num(p, "count"), (int) num(p, "page")));
		case "traffic":
			return ok(XML, traffic(num(p, "minLat"), num(p, "minLon"), num(p, "maxLat"), num(p, "maxLon"), (int) num(p, "zoomLevel")));
		default:
			if (path.startsWith("pois/")) {
				String detail = poiDetail(path.substring(5));
				return detail == null ? new String[] {"404", JSON, error("no POI with id " + path.substring(5))} : ok(JSON, detail);
			}
			return new String[] {"404", JSON, error("no map API at /tmap/" + path)};
		}
	}

	// Counts each category's reports; a report is accepted when it names a category and su or fa.
	private String statistics(String category, String result) {
		boolean accepted = !category.isEmpty() && (result.equals("su") || result.equals("fa"));
		int count;
		synchronized (statistics) {
			count = accepted ? statistics.merge(category + "/" + result, 1, Integer::sum) : 0;
		}
		return XML_HEAD + "<response><result>" + (accepted ? "success" : "fail") + "</result><invokeCate>" + x(category)
				+ "</invokeCate><count>" + count + "</count></response>";
	}

	// The label of the building at the point, snapped to a grid that is finer at higher levels.
	private String reverseLabel(double lat, double lon, int level) {
		double step = 0.0001 * (1 << (19 - Math.max(15, Math.min(19, level))));
		Place at = new Place(Math.round(lat / step) * step, Math.round(lon / step) * step);
		String name = at.adminDong() + " " + at.road + " " + at.bldNo;
		issued.put(at.id(), name + "\t건물");
		return XML_HEAD + "<response><poiInfo><id>" + at.id() + "</id><poiLat>" + f(at.lat) + "</poiLat><poiLon>" + f(at.lon)
				+ "</poiLon><name>" + x(name) + "</name></poiInfo></response>";
	}

	// A keyword with no point (around a place derived from the keyword), categories, or a keyword around the point.
	private String pois(Map<String, String> p, boolean byKeyword) {
		String[] names = (byKeyword ? p.getOrDefault("searchKeyword", "") : p.getOrDefault("categories", "")).trim().split("\\s*[;,]\\s*");
		if (names[0].isEmpty()) {
			names = new String[0];
		}
		double[] centre = p.containsKey("centerLat") ? new double[] {num(p, "centerLat"), num(p, "centerLon")} : home(String.join(" ", names));
		double radius = p.containsKey("radius") ? Math.max(0.5, Math.min(33, num(p, "radius"))) : 3;
		// Unlike the real search, this returns a single page: any page parameter is ignored,
		// "page" is always "1" and totalCount equals the number returned, at most 200.
		int count = names.length == 0 ? 0 : p.containsKey("count") ? Math.max(1, Math.min(200, (int) num(p, "count"))) : 20;
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			double d = radius * Math.sqrt((i + 0.5) / count), a = i * 2.399963;
			Place at = new Place(centre[0] + d * Math.cos(a) / 111.32, centre[1] + d * Math.sin(a) / (111.32 * Math.cos(Math.toRadians(centre[0]))));
			String biz = names[i % names.length];
			list.add(poi(at, biz + " " + at.adminDong() + " " + (i + 1) + "호점", biz, centre, i == 0 && "Y".equals(p.get("poiGroupYn"))));
		}
		String n = String.valueOf(count);
		return obj("searchPoiInfo", obj("totalCount", n, "count", n, "page", "1", "pois", obj("poi", list))).toString();
	}

	private Obj poi(Place at, String name, String biz, double[] centre, boolean group) {
		String id = at.id();
		issued.put(id, name + "\t" + biz);
		List<Object> subs = new ArrayList<>();
		for (int s = 0; group && s < 2; s++) {
			String sLat = f(at.lat + 0.0003 * (s + 1)), sLon = f(at.lon + 0.0002 * (s + 1));
			subs.add(obj("subPkey", id + "0" + (s + 1), "subSeq", String.valueOf(s + 1), "subName", name + (s == 0 ? " 주차장" : " 정문"),
					"subCenterY", sLat, "subCenterX", sLon, "subNavY", sLat, "subNavX", sLon, "subRpFlag", "16", "subPoiId", id,
					"subNavSeq", "0", "subParkYn", s == 0 ? "Y" : "N", "subClassCd", "0" + (s + 1), "subClassNmA", biz,
					"subClassNmB", s == 0 ? "주차장" : "출입구", "subClassNmC", "", "subClassNmD", ""));
		}
		Obj poi = obj("id", id, "pkey", id + "00", "navSeq", "0", "collectionType", "poi", "name", name, "telNo", at.tel(),
				"frontLat", f(at.bLat), "frontLon", f(at.bLon), "noorLat", f(at.lat), "noorLon", f(at.lon),
				"upperAddrName", CITY[at.city], "middleAddrName", at.gu, "lowerAddrName", at.legalDong(), "detailAddrName", at.adminDong(),
				"mlClass", "1", "firstNo", at.main, "secondNo", at.sub, "roadName", at.road, "buildingNo1", at.bldNo, "buildingNo2", "0",
				"firstBuildNo", at.bldNo, "secondBuildNo", "0", "radius", String.format(Locale.ROOT, "%.3f", km(centre[0], centre[1], at.lat, at.lon)),
				"bizName", biz, "upperBizName", biz, "middleBizName", biz, "lowerBizName", biz, "detailBizName", "",
				"rpFlag", "16", "parkFlag", at.a % 2 == 0 ? "1" : "0", "detailInfoFlag", "1", "desc", name + ", " + at.jibun(),
				"merchantFlag", at.b % 2 == 0 ? "Y" : "N", "dataKind", "", "newAddressList", obj("newAddress", List.of(obj(
						"centerLat", f(at.bLat), "centerLon", f(at.bLon), "frontLat", f(at.lat), "frontLon", f(at.lon), "roadName", at.road,
						"bldNo1", at.bldNo, "bldNo2", "0", "roadId", at.roadCode(), "fullAddressRoad", at.roadAddress()))));
		return group ? poi.with("groupSubLists", obj("groupSub", subs)) : poi;
	}

	// The POI the id stands for (ids carry their coordinates); chargers for charging stations.
	private String poiDetail(String id) {
		// Any id of 9 to 16 digits gets an answer, even one that was never issued; without a
		// stored name it is given "장소" and the dong, where the real service knows only its own
		// POIs.
		if (!id.matches("\\d{9,16}")) {
			return null;
		}
		Place at = new Place(Long.parseLong(id.substring(0, id.length() - 8)) / 1e5, Long.parseLong(id.substring(id.length() - 8)) / 1e5);
		String[] known = issued.getOrDefault(id, "장소 " + at.adminDong() + " " + at.bldNo + "\t장소").split("\t");
		List<Object> chargers = new ArrayList<>();
		boolean ev = (known[0] + known[1]).contains("충전") || (known[0] + known[1]).toUpperCase(Locale.ROOT).contains("EV");
		for (int i = 0; ev && i < 1 + at.a % 3; i++) {
			chargers.add(obj("bid", "SI", "sid", id.substring(id.length() - 6), "cid", "0" + (i + 1), "type", String.valueOf(1 + (at.b + i) % 7),
					"status", String.valueOf(1 + (at.a + i) % 3)));
		}
		return obj("poiDetailInfo", obj("id", id, "viewId", id, "dbKind", "K", "pkey", id + "00", "navSeq", "0", "name", known[0],
				"bizCatName", known[1], "address", at.jibun(), "firstNo", at.main, "secondNo", at.sub, "zipCode", at.zip(), "tel", at.tel(),
				"mlClass", "1", "lcdName", CITY[at.city], "mcdName", at.gu, "scdName", at.legalDong(), "dcdName", at.adminDong(),
				"bldAddr", at.roadAddress(), "roadScdName", at.legalDong(), "roadName", at.road, "bldNo1", at.bldNo, "bldNo2", "0",
				"lat", f(at.lat), "lon", f(at.lon), "frontLat", f(at.bLat), "frontLon", f(at.bLon),
				"menu1", "", "menu2", "", "menu3", "", "menu4", "", "menu5", "", "parkFlag", at.a % 2 == 0 ? "1" : "0", "twFlag", "0", "yaFlag", "0",
				"homepageURL", "", "routeInfo", String.format(Locale.ROOT, "%s 중심에서 %.1fkm", CITY[at.city], at.fromCentre), "facility", "",
				"upperLegalCode", at.legalCode().substring(0, 2), "middleLegalCode", at.legalCode().substring(2, 5),
				"lowerLegalCode", at.legalCode().substring(5, 8), "detailLegalCode", at.legalCode().substring(8),
				"upperAdminCode", at.adminCode().substring(0, 2), "middleAdminCode", at.adminCode().substring(2, 5),
				"lowerAdminCode", at.adminCode().substring(5, 8), "upperCode", "", "middleCode", "", "lowerCode", "",
				"participant", "N", "point", "0", "merchantFlag", at.b % 2 == 0 ? "Y" : "N", "merchantDispType", "", "additionalInfo", "",
				"desc", known[0] + ", " + at.roadAddress(), "mngName", ev ? known[0] : "", "mngId", ev ? "SI" : "", "freeYn", ev ? "N" : "",
				"reservYn", ev ? "N" : "", "useTime", ev ? "24시간" : "", "payYn", ev ? "Y" : "", "fee", ev ? String.valueOf(300 + at.a % 50) : "",
				"updateDt", "", "totalCnt", String.valueOf(chargers.size()), "evChargers", chargers)).toString();
	}

	// Start, via points in order, end, read from the JSON body.
	private String sequential(String body) {
		Map<String, Object> m = Json.map(Json.parse(body));
		List<double[]> stops = new ArrayList<>();
		stops.add(point(m.get("startY"), m.get("startX")));
		for (Object via : Json.list(m.getOrDefault("viaPoints", List.of()))) {
			stops.add(point(Json.map(via).get("viaY"), Json.map(via).get("viaX")));
		}
		stops.add(point(m.get("endY"), m.get("endX")));
		return route(stops, "B", false, String.valueOf(m.getOrDefault("startName", "출발")), String.valueOf(m.getOrDefault("endName", "도착")), "");
	}

	// Departure -> way points -> destination, with the departure or arrival time the prediction asks for.
	private String prediction(String body) {
		Map<String, Object> info = Json.map(Json.map(Json.parse(body)).get("routesInfo"));
		List<double[]> stops = new ArrayList<>();
		stops.add(point(Json.map(info.get("departure")).get("lat"), Json.map(info.get("departure")).get("lon")));
		if (info.get("wayPoints") != null) {
			for (Object way : Json.list(Json.map(info.get("wayPoints")).get("wayPoint"))) {
				stops.add(point(Json.map(way).get("lat"), Json.map(way).get("lon")));
			}
		}
		stops.add(point(Json.map(info.get("destination")).get("lat"), Json.map(info.get("destination")).get("lon")));
		String type = String.valueOf(info.get("predictionType")), time = String.valueOf(info.get("predictionTime"));
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		long seconds = 0;
		for (int i = 1; i < stops.size(); i++) {
			seconds += Math.round(km(stops.get(i - 1)[0], stops.get(i - 1)[1], stops.get(i)[0], stops.get(i)[1]) * 90);
		}
		Date given;
		try {
			given = iso.parse(time);
		} catch (ParseException e) {
			throw new IllegalArgumentException("predictionTime " + time);
		}
		Date departure = "arrival".equals(type) ? new Date(given.getTime() - seconds * 1000) : given;
		String extra = "<tmap:predictionType>" + x(type) + "</tmap:predictionType><tmap:departureTime>" + iso.format(departure)
				+ "</tmap:departureTime><tmap:arrivalTime>" + iso.format(new Date(departure.getTime() + seconds * 1000)) + "</tmap:arrivalTime>";
		return route(stops, "B", false, "출발지", "도착지", extra);
	}

	/** {lat, lon} from two JSON values, numbers or numeric strings. */
	private static double[] point(Object lat, Object lon) {
		return new double[] {Double.parseDouble(String.valueOf(lat)), Double.parseDouble(String.valueOf(lon))};
	}

	/** A KML route through the stops: point Placemarks (S, passType1.., E) and one line Placemark per leg. */
	private static String route(List<double[]> stops, String passType, boolean walk, String startName, String endName, String extra) {
		StringBuilder marks = new StringBuilder();
		double metres = 0;
		int index = 0;
		for (int k = 0; k < stops.size(); k++) {
			double[] s = stops.get(k);
			boolean last = k == stops.size() - 1;
			String name = k == 0 ? startName : last ? endName : "경유지" + k;
			marks.append("<Placemark><tmap:index>").append(index++).append("</tmap:index><name>").append(x(name))
					.append("</name><tmap:nodeType>POINT</tmap:nodeType><tmap:pointIndex>").append(k).append("</tmap:pointIndex><tmap:pointType>")
					.append(k == 0 ? "S" : last ? "E" : passType + k).append("</tmap:pointType><Point><coordinates>").append(lonLat(s[0], s[1]))
					.append("</coordinates></Point></Placemark>");
			if (!last) {
				double[] e = stops.get(k + 1);
				double leg = km(s[0], s[1], e[0], e[1]) * 1000;
				metres += leg;
				marks.append("<Placemark><tmap:index>").append(index++).append("</tmap:index><tmap:nodeType>LINE</tmap:nodeType><tmap:lineIndex>")
						.append(k).append("</tmap:lineIndex><tmap:distance>").append(Math.round(leg)).append("</tmap:distance><LineString><coordinates>");
				for (int j = 0; j <= 4; j++) {
					marks.append(j == 0 ? "" : " ").append(lonLat(s[0] + (e[0] - s[0]) * j / 4, s[1] + (e[1] - s[1]) * j / 4));
				}
				marks.append("</coordinates></LineString></Placemark>");
			}
		}
		return XML_HEAD + "<kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:tmap=\"urn:standin:tmap\"><Document><tmap:totalDistance>"
				+ Math.round(metres) + "</tmap:totalDistance><tmap:totalTime>" + Math.round(metres / (walk ? 1.1 : 11.1)) + "</tmap:totalTime>"
				+ extra + marks + "</Document></kml>";
	}

	private static List<String> suggestions(String keyword) {
		List<String> list = new ArrayList<>();
		for (int i = 0; !keyword.trim().isEmpty() && i < SUFFIX.length; i++) {
			list.add(keyword.trim() + SUFFIX[i]);
		}
		return list;
	}

	// The keyword's suggestions, placed around the given centre (or a place derived from the keyword).
	private String autoCompleteV2(Map<String, String> p) {
		String keyword = p.getOrDefault("searchKeyword", "");
		double[] centre = p.containsKey("centerLat") ? new double[] {num(p, "centerLat"), num(p, "centerLon")} : home(keyword);
		double radius = Math.max(0.5, p.containsKey("radius") ? num(p, "radius") : 1);
		List<String> words = suggestions(keyword);
		int count = Math.min(words.size(), p.containsKey("numResults") ? (int) num(p, "numResults") : words.size());
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			Place at = new Place(centre[0] + radius * (i + 1) / count / 111.32 * 0.6, centre[1] + radius * (i + 1) / count / 111.32 * 0.8);
			issued.put(at.id(), words.get(i) + "\t" + SUFFIX_CATEGORY[i]);
			list.add(obj("poi_id", at.id(), "pkey", at.id() + "00", "keyword", words.get(i), "full_address", at.roadAddress(),
					"full_address_jibun", at.jibun(), "cate_name", SUFFIX_CATEGORY[i], "coordinates", obj("lat", f(at.lat), "lon", f(at.lon))));
		}
		return obj("response", obj("suggestions", list)).toString();
	}

	// A dong of that name in each city, paged.
	private String areaByName(String dong, int count, int page) {
		List<Object> all = new ArrayList<>();
		String name = dong.trim().isEmpty() || dong.trim().endsWith("동") ? dong.trim() : dong.trim() + "동";
		for (int c = 0; !name.isEmpty() && c < CITY.length; c++) {
			double[] near = near(c, (name + c).hashCode());
			Place at = new Place(near[0], near[1]);
			all.add(obj("address", CITY[c] + " " + at.gu + " " + name, "resLat", f(at.lat), "resLon", f(at.lon)));
		}
		int from = Math.min(all.size(), Math.max(0, page - 1) * Math.max(1, count));
		return obj("findPoiAreaDataByNameInfo", obj("dongInfo", all.subList(from, Math.min(all.size(), from + Math.max(1, count))))).toString();
	}

	// Three east-west roads across the box, two stretches each, congestion 1-4 by stretch and zoom.
	private static String traffic(double minLat, double minLon, double maxLat, double maxLon, int zoom) {
		if (minLat >= maxLat || minLon >= maxLon) {
			throw new IllegalArgumentException("empty area");
		}
		StringBuilder xml = new StringBuilder(XML_HEAD + "<kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:tmap=\"urn:standin:tmap\"><Document>");
		for (int r = 1, index = 0; r <= 3; r++) {
			double lat = minLat + (maxLat - minLat) * r / 4;
			for (int s = 0; s < 2; s++, index++) {
				int congestion = 1 + (r + s + zoom) % 4;
				xml.append("<Placemark><tmap:index>").append(index).append("</tmap:index><tmap:congestion>").append(congestion)
						.append("</tmap:congestion><tmap:speed>").append(70 - 15 * congestion).append("</tmap:speed><LineString><coordinates>");
				for (int j = 0; j <= 2; j++) {
					xml.append(j == 0 ? "" : " ").append(lonLat(lat, minLon + (maxLon - minLon) * (s * 2 + j) / 4));
				}
				xml.append("</coordinates></LineString></Placemark>");
			}
		}
		return xml.append("</Document></kml>").toString();
	}

	/** The address this stand-in gives a coordinate. */
	private static final class Place {
		final double lat, lon, bLat, bLon, fromCentre; // the point (to about 1 m, as ids carry it), its building (to about 10 m)
		final int city, gi, ring, a, b;
		final String gu, prefix, main, sub, road, bldNo;

		Place(double givenLat, double givenLon) {
			lat = Math.round(givenLat * 1e5) / 1e5;
			lon = Math.round(givenLon * 1e5) / 1e5;
			int c = 0;
			for (int i = 1; i < CITY.length; i++) {
				c = km(lat, lon, CENTER[i][0], CENTER[i][1]) < km(lat, lon, CENTER[c][0], CENTER[c][1]) ? i : c;
			}
			city = c;
			double dy = (lat - CENTER[c][0]) * 111.32, dx = (lon - CENTER[c][1]) * 111.32 * Math.cos(Math.toRadians(lat));
			fromCentre = Math.hypot(dx, dy);
			gi = fromCentre < 2 ? 0 : Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 1 : 2) : (dy > 0 ? 4 : 3);
			gu = GU[gi];
			prefix = gi == 0 ? "중앙" : gu.substring(0, 1);
			ring = 1 + (int) (fromCentre / 2) % 9;
			bLat = Math.round(lat * 1e4) / 1e4;
			bLon = Math.round(lon * 1e4) / 1e4;
			a = (int) Math.abs(Math.round(lat * 1e4) % 100000);
			b = (int) Math.abs(Math.round(lon * 1e4) % 100000);
			main = String.valueOf(1 + a % 700);
			sub = String.valueOf(b % 20);
			road = prefix + "로" + (1 + b % 40) + "길";
			bldNo = String.valueOf(1 + (a + b) % 150);
		}

		String adminDong() {
			return prefix + ring + "동";
		}

		String legalDong() {
			return prefix + "동";
		}

		String jibun() {
			return CITY[city] + " " + gu + " " + legalDong() + " " + main + (sub.equals("0") ? "" : "-" + sub);
		}

		String roadAddress() {
			return CITY[city] + " " + gu + " " + road + " " + bldNo;
		}

		/** A03/A04 ask for the road address, A00 for both, anything else for the lot (jibun) address. */
		String fullAddress(String type) {
			return type.equals("A03") || type.equals("A04") ? roadAddress() : type.equals("A00") ? jibun() + ", " + roadAddress() : jibun();
		}

		String legalCode() {
			return String.format(Locale.ROOT, "%02d%03d10100", 11 + 10 * city, 110 + 30 * gi);
		}

		String adminCode() {
			return String.format(Locale.ROOT, "%02d%03d%03d00", 11 + 10 * city, 110 + 30 * gi, 500 + 10 * ring);
		}

		String roadCode() {
			return String.format(Locale.ROOT, "%02d%03d%07d", 11 + 10 * city, 110 + 30 * gi, 3100000 + b % 40);
		}

		String id() {
			return String.format(Locale.ROOT, "%d%08d", Math.round(lat * 1e5), Math.round(lon * 1e5));
		}

		String tel() {
			return String.format(Locale.ROOT, "0%d-%03d-%04d", 2 + city, 200 + a % 800, b % 10000);
		}

		String zip() {
			return String.format(Locale.ROOT, "%05d", (1 + city) * 6000 + gi * 1000 + a % 1000);
		}

		Obj json(String type) {
			Obj building = obj("lat", f(bLat), "lon", f(bLon), "latEntr", f(lat), "lonEntr", f(lon));
			Obj dong = obj("lat", f(Math.round(lat * 100) / 100.0), "lon", f(Math.round(lon * 100) / 100.0), "latEntr", f(bLat), "lonEntr", f(bLon));
			return obj("fullAddress", fullAddress(type), "addressKey", legalCode() + String.format(Locale.ROOT, "%04d%04d", 1 + a % 700, b % 20),
					"roadAddressKey", roadCode() + String.format(Locale.ROOT, "%05d", 1 + (a + b) % 150), "addressType", type,
					"city_do", CITY[city], "gu_gun", gu, "eup_myun", "", "adminDong", adminDong(), "adminDongCode", adminCode(),
					"legalDong", legalDong(), "legalDongCode", legalCode(), "ri", "", "bunji", jibun().substring(jibun().lastIndexOf(' ') + 1),
					"roadName", road, "buildingIndex", bldNo, "buildingName", road + " " + bldNo + "빌딩",
					"mappingDistance", String.format(Locale.ROOT, "%.1f", km(lat, lon, bLat, bLon) * 1000), "roadCode", roadCode(),
					"adminDongCoord", dong, "legalDongCoord", dong, "roadCoord", building);
		}
	}

	/** A place for a search without a point: the city the keyword names, else one picked by its hash, shifted by the hash. */
	private static double[] home(String keyword) {
		int c = Math.floorMod(keyword.hashCode(), CITY.length);
		for (int i = 0; i < CITY.length; i++) {
			c = keyword.contains(CITY[i].substring(0, 2)) ? i : c;
		}
		return near(c, keyword.hashCode());
	}

	/** A point within a few kilometres of city c's centre, placed by the hash h. */
	private static double[] near(int c, int h) {
		return new double[] {CENTER[c][0] + ((h >> 8 & 0xFF) - 128) / 128.0 * 0.03, CENTER[c][1] + ((h >> 16 & 0xFF) - 128) / 128.0 * 0.04};
	}

	/** Great-circle distance in kilometres. */
	public static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(h));
	}

	private static double num(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null) {
			throw new IllegalArgumentException("missing " + key);
		}
		return Double.parseDouble(v.trim());
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> map = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static String[] ok(String type, String body) {
		return new String[] {"200", type, body};
	}

	private static String error(String message) {
		return obj("error", obj("code", "STANDIN", "message", message)).toString();
	}

	private static String f(double v) {
		return String.format(Locale.ROOT, "%.6f", v);
	}

	private static String lonLat(double lat, double lon) {
		return f(lon) + "," + f(lat);
	}

	/** XML text, with every non-ASCII character as a character reference. */
	private static String x(String s) {
		StringBuilder b = new StringBuilder();
		s.codePoints().forEach(c -> b.append(c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '&' ? "&amp;" : c > 126 ? "&#" + c + ";" : String.valueOf((char) c)));
		return b.toString();
	}

	/** A JSON object built from key/value pairs; values are strings, lists or other objects (ASCII-only output). */
	private static final class Obj {
		final List<Object> pairs;

		Obj(List<Object> pairs) {
			this.pairs = pairs;
		}

		Obj with(String key, Object value) {
			List<Object> more = new ArrayList<>(pairs);
			more.add(key);
			more.add(value);
			return new Obj(more);
		}

		@Override
		public String toString() {
			StringBuilder b = new StringBuilder("{");
			for (int i = 0; i < pairs.size(); i += 2) {
				b.append(i == 0 ? "" : ",").append(q((String) pairs.get(i))).append(':').append(value(pairs.get(i + 1)));
			}
			return b.append('}').toString();
		}

		private static String value(Object v) {
			if (v instanceof List) {
				StringBuilder b = new StringBuilder("[");
				for (Object o : (List<?>) v) {
					b.append(b.length() == 1 ? "" : ",").append(value(o));
				}
				return b.append(']').toString();
			}
			return v instanceof Obj ? v.toString() : q(String.valueOf(v));
		}

		private static String q(String s) {
			StringBuilder b = new StringBuilder("\"");
			for (char c : s.toCharArray()) {
				b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 || c > 126 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			return b.append('"').toString();
		}
	}

	private static Obj obj(Object... pairs) {
		return new Obj(Arrays.asList(pairs));
	}
}
