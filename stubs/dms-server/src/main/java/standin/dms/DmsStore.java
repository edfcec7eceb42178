package standin.dms;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in back-end's data and rules: tenants, users, the org tree (users' orgs and customers
 * alike), items, prospects, and what the app writes (orders, invoices, purchase requests, stock
 * updates). Every answer is computed from this store and the request.
 */
public class DmsStore {

    /** An answer: ok goes out as dmsstatuscode 200, anything else as a failure. */
    public static final class Reply {
        final boolean ok;
        final String body;

        Reply(boolean ok, String body) {
            this.ok = ok;
            this.body = body;
        }
    }

    private JsonObject data;
    private final Map<String, String> sessions = new HashMap<>();
    final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private int sequence;

    DmsStore() {
        load();
    }

    /** Puts the store back to the seed data of data.json. */
    public synchronized void load() {
        try (Reader in = new InputStreamReader(DmsStore.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (String list : new String[]{"orders", "invoices", "purchaseRequests", "stockUpdates", "devices"}) {
            data.add(list, new JsonArray());
        }
        sessions.clear();
        calls.clear();
        sequence = 0;
    }

    /** The services, data sources and image paths asked for, in order (the licence server as "vl"). */
    public List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** The seed data and everything written since, for a tenant's settings or a check. */
    public synchronized JsonObject data() {
        return data;
    }

    // ------------------------------------------------------------------ lookups

    private static String str(JsonObject obj, String key) {
        JsonElement value = obj.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonObject obj : list(list)) {
            if (str(obj, key).equals(value)) {
                return obj;
            }
        }
        return null;
    }

    private JsonObject tenant(String tenantId) {
        return find("tenants", "tenantid", tenantId);
    }

    private JsonObject org(String orgId) {
        return find("orgs", "orgid", orgId);
    }

    private List<JsonObject> children(String parentOrgId, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject org : list("orgs")) {
            if (str(org, "parentorgid").equals(parentOrgId) && (type == null || str(org, "type").equals(type))) {
                out.add(org);
            }
        }
        return out;
    }

    private String typeName(String tenantId, String type) {
        return str(tenant(tenantId).getAsJsonObject("hierarchyTypes"), type);
    }

    private JsonObject zone(String tenantId, String zoneId) {
        for (JsonElement zone : tenant(tenantId).getAsJsonArray("zones")) {
            if (str(zone.getAsJsonObject(), "zoneid").equals(zoneId)) {
                return zone.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private String nextId(String prefix) {
        return prefix + (++sequence);
    }

    /** A customer as the app's lists and local tables hold it. */
    private JsonObject customerRecord(JsonObject org) {
        JsonObject parent = org(str(org, "parentorgid"));
        String tenantId = str(org, "tenantid");
        JsonObject rec = new JsonObject();
        rec.addProperty("orgid", str(org, "orgid"));
        rec.addProperty("name", str(org, "name"));
        rec.addProperty("type", str(org, "type"));
        rec.addProperty("orgtypename", typeName(tenantId, str(org, "type")));
        rec.addProperty("parentorgid", str(org, "parentorgid"));
        rec.addProperty("parentName", parent == null ? "" : str(parent, "name"));
        rec.addProperty("zoneid", str(org, "zoneid"));
        rec.addProperty("zoneName", str(zone(tenantId, str(org, "zoneid")), "name"));
        rec.addProperty("orggroup", str(org, "orggroup"));
        rec.addProperty("contactno", str(org, "contactno"));
        rec.addProperty("status", str(org, "status"));
        rec.addProperty("orgstockflag", str(org, "orgstockflag"));
        return rec;
    }

    /** The user a userid and logintoken stand for: a logged-in user, or null. */
    private JsonObject sessionUser(Map<String, String> params) {
        String userId = params.getOrDefault("userid", "");
        String token = sessions.get(userId);
        return token != null && token.equals(params.get("logintoken")) ? find("users", "userid", userId) : null;
    }

    /** The tenant whose app credentials (from ValidateDmsApp) or user session a request carries. */
    private JsonObject callerTenant(Map<String, String> params) {
        JsonObject user = sessionUser(params);
        if (user != null) {
            return tenant(str(user, "tenantid"));
        }
        for (JsonObject tenant : list("tenants")) {
            JsonObject app = tenant.getAsJsonObject("appUser");
            if (str(app, "userid").equals(params.get("userid")) && str(app, "logintoken").equals(params.get("logintoken"))) {
                return tenant;
            }
        }
        return null;
    }

    private static Reply ok(Object body) {
        return new Reply(true, body.toString());
    }

    private static Reply refuse(String message) {
        return new Reply(false, message);
    }

    // ------------------------------------------------------------------ form-posted services

    synchronized Reply service(String name, Map<String, String> p) {
        calls.add(name);
        switch (name) {
            case "ValidateDmsApp":
                return validateApp(p);
            case "CheckDmsAppActivation":
                return checkActivation(p);
            case "ActivateDmsApp":
                return activate(p);
            case "Login":
                return login(p);
            default:
                break;
        }
        JsonObject user = sessionUser(p);
        JsonObject tenant = callerTenant(p);
        if (tenant == null) {
            return refuse("Invalid session, please login again");
        }
        String tenantId = str(tenant, "tenantid");
        switch (name) {
            case "FetchLoginEntityMasterData":
                return user == null ? refuse("Invalid session, please login again") : masterData(user);
            case "FetchOrgStructure":
                return orgStructure(p.getOrDefault("orgId", ""));
            case "FetchEntityCustomers":
                return entityCustomers(p.getOrDefault("entityId", ""), p.get("customerType"));
            case "FetchCustomerDetails":
                return customerDetails(tenant, p.getOrDefault("customerId", ""));
            case "UpdateCustomer":
                return updateCustomer(p);
            case "CheckUserAvailability":
                return loginIdTaken(p.getOrDefault("loginId", "")) ? refuse("Login id already exists") : ok("Login id available");
            case "CheckCustomerNameAvailability":
                return nameTaken(p.getOrDefault("parentOrgId", ""), p.getOrDefault("customerName", ""))
                        ? refuse("Customer name already exists") : ok("Customer name available");
            case "FetchEntityAvailableZones":
                return ok(zones(tenant));
            case "FetchRouteNames":
                return routes(p.getOrDefault("customerId", ""));
            case "FetchOrderList":
                return orderList(p);
            case "FetchInvoiceList":
                return invoiceList(p);
            case "FetchOrderDetails": {
                JsonObject order = find("orders", "oid", p.getOrDefault("orderid", ""));
                return order == null ? refuse("No order found") : ok(view(order));
            }
            case "PrintInvoice": {
                JsonObject invoice = find("invoices", "oid", p.getOrDefault("invoiceId", ""));
                JsonArray out = new JsonArray();
                if (invoice != null) {
                    out.add(view(invoice));
                }
                return invoice == null ? refuse("No invoice found") : ok(out);
            }
            case "FetchProspectCustomers":
                return prospects(tenantId);
            case "GetEntityGeoLocationDetails":
                return locations(tenantId);
            case "ShowProductNames":
                return products(tenantId);
            default:
                return refuse("Unknown service " + name);
        }
    }

    private Reply validateApp(Map<String, String> p) {
        String name = p.getOrDefault("tenantName", "").trim();
        for (JsonObject tenant : list("tenants")) {
            if (str(tenant, "tenantName").equalsIgnoreCase(name)) {
                JsonObject out = new JsonObject();
                out.addProperty("tenantid", str(tenant, "tenantid"));
                out.addProperty("tenantName", str(tenant, "tenantName"));
                out.addProperty("userid", str(tenant.getAsJsonObject("appUser"), "userid"));
                out.addProperty("logintoken", str(tenant.getAsJsonObject("appUser"), "logintoken"));
                return ok(out);
            }
        }
        return refuse("Invalid Company Id");
    }

    /** Compares dotted version numbers. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private Reply checkActivation(Map<String, String> p) {
        JsonObject tenant = callerTenant(p);
        if (tenant == null || !str(tenant, "tenantid").equals(p.get("tenantid"))) {
            return refuse("Invalid App");
        }
        if (compareVersions(p.getOrDefault("buildversion", "0"), str(tenant, "minBuildVersion")) < 0) {
            return refuse("update_required");
        }
        String imei = p.getOrDefault("imeinumber", "");
        JsonObject device = find("devices", "imeino", imei);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("imeino", imei);
            device.addProperty("tenantid", str(tenant, "tenantid"));
            data.getAsJsonArray("devices").add(device);
        }
        // The licence is never granted here, so no licensekey is ever part of the answer.
        return ok(device);
    }

    private Reply activate(Map<String, String> p) {
        JsonObject tenant = callerTenant(p);
        if (tenant == null) {
            return refuse("Invalid App");
        }
        if (p.containsKey("licensekey")) {
            return refuse("Licence key is not valid");
        }
        String outlet = p.getOrDefault("outletname", "").trim();
        if (outlet.isEmpty()) {
            return refuse("Outlet name is required");
        }
        String tenantId = str(tenant, "tenantid");
        String typeName = p.getOrDefault("CustomerTypeName", "");
        String type = "BottomMost";
        for (Map.Entry<String, JsonElement> e : tenant.getAsJsonObject("hierarchyTypes").entrySet()) {
            if (e.getValue().getAsString().equals(typeName)) {
                type = e.getKey();
            }
        }
        JsonObject prospect = new JsonObject();
        prospect.addProperty("tenantid", tenantId);
        prospect.addProperty("outletname", outlet);
        prospect.addProperty("customertype", type);
        prospect.addProperty("mobileno", p.getOrDefault("mobilenum", ""));
        prospect.addProperty("emailid", p.getOrDefault("emailid", ""));
        prospect.addProperty("imeino", p.getOrDefault("imeinumber", ""));
        JsonObject geo;
        try {
            geo = JsonParser.parseString(p.getOrDefault("geolocation", "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            geo = new JsonObject();
        }
        prospect.add("geolocation", geo);
        data.getAsJsonArray("prospects").add(prospect);
        JsonObject device = find("devices", "imeino", str(prospect, "imeino"));
        if (device != null) {
            device.addProperty("outletname", outlet);
            device.addProperty("type", type);
            device.addProperty("mobileno", str(prospect, "mobileno"));
            device.addProperty("emailid", str(prospect, "emailid"));
        }
        return ok("Outlet registered");
    }

    private Reply login(Map<String, String> p) {
        JsonObject user = null;
        for (JsonObject u : list("users")) {
            if (str(u, "loginid").equalsIgnoreCase(p.getOrDefault("user_txt", "").trim())
                    && str(u, "tenantid").equals(p.get("tenantid")) && str(u, "password").equals(p.get("pwd_txt"))) {
                user = u;
            }
        }
        if (user == null) {
            return refuse("Invalid Login Id or Password");
        }
        String userId = str(user, "userid");
        String token = "TOK-" + userId + "-" + nextId("");
        sessions.put(userId, token);
        JsonObject org = org(str(user, "orgid"));
        JsonObject parent = org(str(org, "parentorgid"));
        JsonObject tenant = tenant(str(user, "tenantid"));
        JsonObject out = new JsonObject();
        out.addProperty("orgid", str(org, "orgid"));
        out.addProperty("tenantid", str(tenant, "tenantid"));
        out.addProperty("loginid", str(user, "loginid"));
        out.addProperty("zoneid", str(org, "zoneid"));
        out.addProperty("type", str(org, "type"));
        out.addProperty("logintoken", token);
        out.addProperty("orgName", str(org, "name"));
        out.addProperty("orgTypeName", typeName(str(tenant, "tenantid"), str(org, "type")));
        out.addProperty("orgZoneName", str(zone(str(tenant, "tenantid"), str(org, "zoneid")), "name"));
        out.addProperty("orgStockFlag", str(org, "orgstockflag"));
        out.addProperty("tenantName", str(tenant, "tenantName"));
        out.addProperty("userid", userId);
        out.addProperty("parentOrgType", parent == null ? "" : str(parent, "type"));
        out.addProperty("parentOrgId", parent == null ? "" : str(parent, "orgid"));
        out.addProperty("defaultSellingUnit", str(org, "defaultpkgunit"));
        out.addProperty("servicetypeaccess", "");
        out.addProperty("fname", str(user, "fname"));
        out.addProperty("mname", str(user, "mname"));
        out.addProperty("dataRefreshFlag", "false");
        out.add("tenantFeatures", tenant.getAsJsonObject("features").deepCopy());
        out.add("tenantGstStateCodes", tenant.getAsJsonArray("gstStateCodes").deepCopy());
        return ok(out);
    }

    private JsonArray zones(JsonObject tenant) {
        JsonArray zones = new JsonArray();
        for (JsonElement z : tenant.getAsJsonArray("zones")) {
            JsonObject zone = new JsonObject();
            zone.addProperty("zoneid", str(z.getAsJsonObject(), "zoneid"));
            zone.addProperty("name", str(z.getAsJsonObject(), "name"));
            zones.add(zone);
        }
        return zones;
    }

    private JsonArray items(String tenantId) {
        JsonArray items = new JsonArray();
        for (JsonObject item : list("items")) {
            if (str(item, "tenantid").equals(tenantId) && str(item, "status").equals("Active")) {
                JsonObject copy = item.deepCopy();
                copy.remove("tenantid");
                items.add(copy);
            }
        }
        return items;
    }

    private Reply masterData(JsonObject user) {
        JsonObject tenant = tenant(str(user, "tenantid"));
        Map<String, JsonArray> byType = new LinkedHashMap<>();
        for (JsonObject child : children(str(user, "orgid"), null)) {
            byType.computeIfAbsent(str(child, "type"), t -> new JsonArray()).add(customerRecord(child));
        }
        JsonObject grouped = new JsonObject();
        byType.forEach(grouped::add);
        JsonObject out = new JsonObject();
        JsonArray one = new JsonArray();
        one.add(tenant.getAsJsonObject("hierarchyTypes").deepCopy());
        out.add("dmsHierarchyTypes", one);
        JsonArray customers = new JsonArray();
        if (grouped.size() > 0) {
            customers.add(grouped);
        }
        out.add("dmsEntityCustomers", customers);
        out.add("stockItems", items(str(tenant, "tenantid")));
        out.add("availableZones", zones(tenant));
        out.add("dmsGroups", tenant.getAsJsonArray("groups").deepCopy());
        out.add("dmsPkgUnits", tenant.getAsJsonArray("pkgUnits").deepCopy());
        out.add("dmsCustomerRoutes", new JsonArray());
        return ok(out);
    }

    private Reply orgStructure(String orgId) {
        JsonObject org = org(orgId);
        if (org == null) {
            return refuse("No organisation found");
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject child : children(orgId, null)) {
            counts.merge(str(child, "type"), 1, Integer::sum);
        }
        JsonArray out = new JsonArray();
        counts.forEach((type, count) -> {
            JsonObject row = new JsonObject();
            row.addProperty("hierarchyLevel", "1");
            row.addProperty("type", type);
            row.addProperty("name", typeName(str(org, "tenantid"), type));
            row.addProperty("numberCount", String.valueOf(count));
            out.add(row);
        });
        return ok(out);
    }

    private Reply entityCustomers(String entityId, String type) {
        JsonArray out = new JsonArray();
        for (JsonObject child : children(entityId, type)) {
            out.add(customerRecord(child));
        }
        return ok(out);
    }

    private Reply customerDetails(JsonObject tenant, String customerId) {
        JsonObject org = org(customerId);
        if (org == null) {
            return refuse("No customer found");
        }
        JsonObject details = new JsonObject();
        JsonObject id = new JsonObject();
        id.addProperty("$oid", str(org, "orgid"));
        details.add("_id", id);
        for (String key : new String[]{"name", "type", "status", "orggroup", "reordertype", "orgstockflag",
                "defaultloginid", "defaultpkgunit", "ordernoformat", "invoicenoformat"}) {
            details.addProperty(key, str(org, key));
        }
        JsonArray packageUnits = new JsonArray();
        for (JsonElement unit : tenant.getAsJsonArray("pkgUnits")) {
            JsonObject u = new JsonObject();
            u.addProperty("pkgunit", str(unit.getAsJsonObject(), "pkgunit"));
            packageUnits.add(u);
        }
        JsonObject out = new JsonObject();
        out.add("groups", tenant.getAsJsonArray("groups").deepCopy());
        out.add("packageUnits", packageUnits);
        JsonArray detailList = new JsonArray();
        detailList.add(details);
        out.add("customerDetails", detailList);
        out.add("customerAddress", org.getAsJsonArray("addresses").deepCopy());
        return ok(out);
    }

    private Reply updateCustomer(Map<String, String> p) {
        JsonObject org = org(p.getOrDefault("customerId", ""));
        if (org == null) {
            return refuse("No customer found");
        }
        String customerJson = p.getOrDefault("customerJson", "");
        if (!customerJson.isEmpty()) {
            JsonObject changes = JsonParser.parseString(customerJson).getAsJsonObject();
            for (String key : new String[]{"name", "orggroup", "reordertype", "orgstockflag",
                    "defaultloginid", "defaultpkgunit", "ordernoformat", "invoicenoformat"}) {
                if (changes.has(key)) {
                    org.addProperty(key, str(changes, key));
                }
            }
        }
        String addressJson = p.getOrDefault("addressJson", "");
        if (!addressJson.isEmpty()) {
            JsonObject address = JsonParser.parseString(addressJson).getAsJsonObject();
            JsonArray addresses = new JsonArray();
            addresses.add(address);
            org.add("addresses", addresses);
            org.addProperty("contactno", str(address, "contactno"));
        }
        if (p.containsKey("customerStatus") && !p.get("customerStatus").isEmpty()) {
            org.addProperty("status", p.get("customerStatus"));
        }
        return ok("Customer updated");
    }

    private boolean loginIdTaken(String loginId) {
        for (JsonObject user : list("users")) {
            if (str(user, "loginid").equalsIgnoreCase(loginId.trim())) {
                return true;
            }
        }
        for (JsonObject org : list("orgs")) {
            if (!loginId.trim().isEmpty() && str(org, "defaultloginid").equalsIgnoreCase(loginId.trim())) {
                return true;
            }
        }
        return false;
    }

    private boolean nameTaken(String parentOrgId, String name) {
        for (JsonObject child : children(parentOrgId, null)) {
            if (str(child, "name").equalsIgnoreCase(name.trim())) {
                return true;
            }
        }
        return false;
    }

    private Reply routes(String customerId) {
        JsonObject org = org(customerId);
        if (org == null) {
            return refuse("No customer found");
        }
        JsonObject routes = zone(str(org, "tenantid"), str(org, "zoneid")).getAsJsonObject("routes");
        return ok(routes == null ? new JsonObject() : routes);
    }

    /** An order or invoice as the services return it: its id as {"$oid": ...}. */
    private static JsonObject view(JsonObject record) {
        JsonObject out = record.deepCopy();
        JsonObject id = new JsonObject();
        id.addProperty("$oid", str(record, "oid"));
        out.remove("oid");
        out.add("_id", id);
        return out;
    }

    private boolean listed(JsonObject record, Map<String, String> p) {
        String customer = p.getOrDefault("customerId", "All");
        return str(record, "orgid").equals(p.get("orgId")) && str(record, "status").equals(p.get("status"))
                && (customer.equals("All") || customer.equals(str(record, "customerid")));
    }

    private Reply orderList(Map<String, String> p) {
        JsonObject out = new JsonObject();
        for (JsonObject order : list("orders")) {
            if (listed(order, p)) {
                out.add(str(order, "oid"), view(order));
            }
        }
        return ok(out);
    }

    private Reply invoiceList(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonObject invoice : list("invoices")) {
            if (listed(invoice, p)) {
                out.add(view(invoice));
            }
        }
        return ok(out);
    }

    private Reply prospects(String tenantId) {
        JsonArray out = new JsonArray();
        for (JsonObject prospect : list("prospects")) {
            if (str(prospect, "tenantid").equals(tenantId)) {
                JsonObject copy = prospect.deepCopy();
                copy.remove("tenantid");
                copy.addProperty("customertypename", typeName(tenantId, str(prospect, "customertype")));
                out.add(copy);
            }
        }
        return ok(out);
    }

    private Reply locations(String tenantId) {
        JsonArray out = new JsonArray();
        for (JsonObject org : list("orgs")) {
            String type = str(org, "type");
            if (str(org, "tenantid").equals(tenantId) && (type.equals("Distributor") || type.equals("SubDistributor"))) {
                JsonObject row = new JsonObject();
                row.addProperty("orgname", str(org, "name"));
                row.addProperty("orgtypename", typeName(tenantId, type));
                row.add("geolocation", org.getAsJsonArray("addresses").get(0).getAsJsonObject().get("geolocation").deepCopy());
                out.add(row);
            }
        }
        return ok(out);
    }

    private Reply products(String tenantId) {
        return ok(items(tenantId));
    }

    // ------------------------------------------------------------------ licence server

    synchronized Reply licence(String body) {
        calls.add("vl");
        // No licence key is valid here: the check stays in force and every key is refused.
        JsonObject out = new JsonObject();
        out.addProperty("status", "0");
        out.addProperty("message", "Licence key is not valid");
        return new Reply(true, out.toString());
    }

    // ------------------------------------------------------------------ mobile-json-data writes

    synchronized Reply jsonData(Map<String, String> p, String body) {
        String source = p.getOrDefault("datasource", "");
        calls.add(source);
        JsonObject user = sessionUser(p);
        if (user == null) {
            return refuse("Invalid session, please login again");
        }
        JsonElement request;
        try {
            request = JsonParser.parseString(body);
        } catch (RuntimeException e) {
            return refuse("Invalid request data");
        }
        switch (source) {
            case "customer-create":
                return createCustomer(user, request.getAsJsonObject().getAsJsonObject("customerdetail"));
            case "salesorder-create":
                return createOrders(user, request.getAsJsonObject(), "orderdetail", "orders");
            case "purchasereq-create":
                return createOrders(user, request.getAsJsonObject(), "orderdetail", "purchaseRequests");
            case "invoice-create":
                return createOrders(user, request.getAsJsonObject(), "invoicedetail", "invoices");
            case "openingstock-update":
                return updateStock(p.getOrDefault("entityid", ""), request.getAsJsonArray());
            default:
                return refuse("Unknown datasource " + source);
        }
    }

    private Reply createCustomer(JsonObject user, JsonObject detail) {
        JsonObject result = new JsonObject();
        String parentId = str(detail, "parentorgid");
        String name = str(detail, "customername").trim();
        if (org(parentId) == null || name.isEmpty()) {
            result.addProperty("statusmsg", "Customer details are incomplete");
            return new Reply(false, result.toString());
        }
        if (nameTaken(parentId, name)) {
            result.addProperty("statusmsg", "Customer name already exists");
            return new Reply(false, result.toString());
        }
        JsonObject org = new JsonObject();
        org.addProperty("orgid", nextId("CU"));
        org.addProperty("tenantid", str(user, "tenantid"));
        org.addProperty("name", name);
        org.addProperty("type", str(detail, "customertype"));
        org.addProperty("parentorgid", parentId);
        org.addProperty("zoneid", str(detail, "customerzoneid"));
        org.addProperty("orggroup", str(detail, "customergroup"));
        org.addProperty("status", "Active");
        org.addProperty("orgstockflag", str(detail, "customerstockflag"));
        org.addProperty("reordertype", str(detail, "reordertype"));
        org.addProperty("defaultloginid", str(detail, "defaultloginid"));
        org.addProperty("defaultpkgunit", str(detail, "customerdefaultpkgunit"));
        org.addProperty("ordernoformat", str(detail, "customerordernoformat"));
        org.addProperty("invoicenoformat", str(detail, "customerinvoicenoformat"));
        JsonArray addresses = new JsonArray();
        if (detail.has("customeraddress")) {
            addresses.add(detail.getAsJsonObject("customeraddress"));
        }
        org.add("addresses", addresses);
        org.addProperty("contactno", addresses.size() > 0 ? str(addresses.get(0).getAsJsonObject(), "contactno") : "");
        data.getAsJsonArray("orgs").add(org);
        if (detail.has("prospectFlag") && detail.get("prospectFlag").getAsBoolean()) {
            JsonArray prospects = data.getAsJsonArray("prospects");
            for (int i = prospects.size() - 1; i >= 0; i--) {
                JsonObject prospect = prospects.get(i).getAsJsonObject();
                if (str(prospect, "imeino").equals(str(detail, "imeino")) && str(prospect, "outletname").trim().equals(name)) {
                    prospects.remove(i);
                }
            }
        }
        result.addProperty("statusmsg", "Customer Created Successfully");
        return ok(result);
    }

    /** The lines whose item is unknown or no longer active, as the app lists them back. */
    private JsonArray invalidLines(JsonArray lines) {
        JsonArray invalid = new JsonArray();
        for (JsonElement line : lines) {
            JsonObject item = find("items", "itemmasterrowkey", str(line.getAsJsonObject(), "itemmasterrowkey"));
            if (item == null || !str(item, "status").equals("Active")) {
                JsonObject row = new JsonObject();
                row.addProperty("itemmasterrowkey", str(line.getAsJsonObject(), "itemmasterrowkey"));
                invalid.add(row);
            }
        }
        return invalid;
    }

    /**
     * Stores sales orders, invoices or purchase requests. Lines whose item is not active are
     * refused with status 501; a refused request stores nothing.
     */
    private Reply createOrders(JsonObject user, JsonObject request, String key, String list) {
        boolean invoice = list.equals("invoices");
        JsonArray headers = request.getAsJsonArray(key);
        JsonArray results = new JsonArray();
        boolean refused = false;
        for (JsonElement h : headers) {
            JsonObject header = h.getAsJsonObject();
            JsonArray lines = header.has("lineitem") ? header.getAsJsonArray("lineitem") : new JsonArray();
            JsonArray invalid = invalidLines(lines);
            JsonObject result = new JsonObject();
            if (invalid.size() > 0) {
                refused = true;
                result.addProperty("statuscode", "501");
                result.addProperty("statusmsg", "Some items are no longer available");
                result.add(invoice ? "invalidInvoices" : "invalidOrders", invalid);
            } else {
                result.addProperty("statuscode", "200");
            }
            results.add(result);
        }
        JsonObject reply = new JsonObject();
        reply.add(key, results);
        if (refused) {
            return new Reply(false, reply.toString());
        }
        for (int i = 0; i < headers.size(); i++) {
            JsonObject record = store(user, headers.get(i).getAsJsonObject(), list);
            results.get(i).getAsJsonObject().addProperty("statusmsg", invoice ? "Invoice " + str(record, "dmsinvoiceno") + " created"
                    : "Order " + str(record, "dmsorderno") + " created");
        }
        return ok(reply);
    }

    private JsonObject store(JsonObject user, JsonObject header, String list) {
        boolean invoice = list.equals("invoices");
        JsonObject record = header.deepCopy();
        JsonArray lines = record.has("lineitem") ? record.remove("lineitem").getAsJsonArray() : new JsonArray();
        String oid = nextId(invoice ? "INV" : list.equals("orders") ? "SO" : "PR");
        record.addProperty("oid", oid);
        record.addProperty("orgid", str(header, "orgid").isEmpty() ? str(user, "orgid") : str(header, "orgid"));
        if (invoice) {
            record.addProperty("dmsinvoiceno", "IN" + (1000 + sequence));
            // A direct invoice is delivered at once; an invoice of an order goes in transit.
            record.addProperty("status", str(header, "type").equals("DirectInvoice") ? "Delivered" : "InTransit");
        } else {
            record.addProperty("dmsorderno", (list.equals("orders") ? "SO" : "PR") + (1000 + sequence));
            record.addProperty("status", str(header, "failedorder").equals("true") ? "Failed" : "openOrPending");
        }
        int slno = 0;
        for (JsonElement l : lines) {
            JsonObject line = l.getAsJsonObject();
            line.addProperty("slno", String.valueOf(++slno));
            if (str(line, "itemdiscountpercent").isEmpty()) {
                line.addProperty("itemdiscountpercent", "0");
            }
            if (!invoice) {
                line.addProperty("billedqtypkgunits", "0");
                line.addProperty("reference", oid);
            } else if (line.has("dmsorderrefid")) {
                billOrderLine(str(line, "dmsorderrefid"), line);
            }
        }
        record.add("lineItem", lines);
        data.getAsJsonArray(list).add(record);
        return record;
    }

    /** Adds an invoiced quantity to its order's line; a fully billed order leaves the open list. */
    private void billOrderLine(String orderId, JsonObject invoiceLine) {
        JsonObject order = find("orders", "oid", orderId);
        if (order == null) {
            return;
        }
        boolean open = false;
        for (JsonElement l : order.getAsJsonArray("lineItem")) {
            JsonObject line = l.getAsJsonObject();
            if (str(line, "itemmasterrowkey").equals(str(invoiceLine, "itemmasterrowkey"))) {
                double billed = Double.parseDouble(str(line, "billedqtypkgunits")) + Double.parseDouble(str(invoiceLine, "billedqtypkgunits"));
                line.addProperty("billedqtypkgunits", String.valueOf((long) billed));
            }
            open |= Double.parseDouble(str(line, "billedqtypkgunits")) < Double.parseDouble(str(line, "actqtypkgunits"));
        }
        order.addProperty("status", open ? "openOrPending" : "Invoiced");
    }

    private Reply updateStock(String entityId, JsonArray lines) {
        if (org(entityId) == null) {
            return refuse("No organisation found");
        }
        JsonObject update = new JsonObject();
        update.addProperty("entityid", entityId);
        update.add("lines", lines);
        data.getAsJsonArray("stockUpdates").add(update);
        return ok("Stock updated");
    }
}
