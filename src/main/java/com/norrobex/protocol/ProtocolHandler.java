/*
 * Decodes binary server responses and hands each decoded result to the request that asked for it.
 * parseAndDispatch maps the request's function id to a ProtocolType, and dispatchByCommand routes
 * that type to at most one typed parser. Each parser reads its fields from the response's
 * DataInputStream in a fixed order and passes the result to request.dispatchData together with the
 * response's getFromCache value, and most return early when the request is detached. The startup
 * parser fills the shared GlobalData.appConfig from a run of typed blocks through the public read
 * helpers. The generic path skips a string header, then decodes numbered entries, gunzipping those
 * in one id range and streaming those in another to ProtocolFactory.
 */
package com.norrobex.protocol;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norrobex.GlobalData;
import com.norrobex.gzip.GzipInflater;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.ResponseStream;
import com.norrobex.protocol.data.CategoryTab;
import com.norrobex.protocol.data.ItemGroup;
import com.norrobex.protocol.data.Label;
import com.norrobex.protocol.data.SimpleInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;
import com.norrobex.protocol.response2.FunTextRequest;
import com.norrobex.protocol.messages.AccountResponse;
import com.norrobex.protocol.messages.ApiResult;
import com.norrobex.protocol.messages.AppConfig;
import com.norrobex.protocol.messages.BitmapRequest;
import com.norrobex.protocol.messages.ListRequest;
import com.norrobex.protocol.messages.LoginRequest;
import com.norrobex.protocol.messages.StringRequest;
import com.norrobex.protocol.messages.TaggedRequest;
import com.norrobex.protocol.messages.TokenRequest;
import com.norrobex.protocol.messages.UploadRequest;
import com.norrobex.protocol.messages.ValueRequest;
import com.norrobex.util.ByteWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class holds no fields; the shared state it changes lives in
 * GlobalData.appConfig, which the startup parsers update in place.
 */
public class ProtocolHandler {

    // -----------------------------------------------------------------------
    //  Entry points
    // -----------------------------------------------------------------------

    /**
     * Main entry point. Determines which command type the response matches and
     * delegates to the appropriate typed parser.
     */
    public static void parseAndDispatch(ResponseStream response, BaseRequest request)
            throws Exception {
        // Null arguments end the call silently, with nothing read and no callback made.
        if (response == null || request == null) return;

        // Only the eight function ids listed in commandFromCode pick a specific parser; every
        // other id, including 0, falls to PROTOCOL_PARSRE and the header-plus-entries format. For
        // example a funId of 26 selects IMAGE_PARSER and so parseChunks.
        ProtocolType cmdType = commandFromCode(request.getFunId());
        dispatchByCommand(response, request, cmdType);
    }

    /**
     * Dispatch to the parser that handles the given protocol type.
     */
    public static void dispatchByCommand(ResponseStream response,
                                         BaseRequest request,
                                         ProtocolType commandType) throws Exception {
        // The three nested switches act as one lookup: a type not matched at one level falls to
        // the next, and a type matched nowhere returns without reading the stream. Because this
        // method is public, callers can pass types such as LOGIN_PARSER that commandFromCode never
        // produces.
        switch (commandType) {
            case PROTOCOL_PARSRE:               // header pairs followed by entries
                parseNoBody(response, request);
                break;
            case PROTOCOL_JSON_PARSRE:          // read full body as UTF-8 text
                parseTextResponse(response, request);
                break;
            case IMAGE_PARSER:
                parseChunks(response, request);
                break;
            case VERSION_VALIDATION_PARSER:
                parseTwoStrings(response, request);
                break;
            case BOOK_UPDATE_PARSER:
                parseBookList(response, request);
                break;
            default:
                switch (commandType) {
                    // Seven account commands share one JSON parser, and the command type is handed
                    // on into the AccountResponse built there.
                    case LOGIN_PARSER:
                    case REG_PARSER:
                    case CHECK_USER_EXISTS:
                    case CHANGE_PW:
                    case SMS_CODE_CHECK:
                    case CHECK_QQ_LOGIN:
                    case BIND_QQ:
                        parseJsonResponse(response, request, commandType);
                        break;
                    case VERIFICATION_CODE:
                        // VERIFICATION_CODE, reached from funId 5, reads the whole remaining body
                        // as one image.
                        parseImageResponse(response, request);
                        break;
                    case START_GET_DATA:
                        // START_GET_DATA, reached from funId -1, runs the startup parser that
                        // fills GlobalData.appConfig and dispatches it.
                        parseCompoundResponse(response, request);
                        break;

                    default:
                        switch (commandType) {
                            case SMS_DOWN_PARSER:
                                parseRawString(response, request);
                                break;
                            case AUTO_LOGIN:
                                parseRecordResponse(response, request);
                                break;
                            case AUTO_LOGIN_GO:
                                parseShortRecordResponse(response, request);
                                break;
                            case MONTHLY_BOOKLIST:
                                parseTripleResponse(response, request);
                                break;
                            case MESSAGE_COUNT:
                                parseIntResponse(response, request);
                                break;
                            case ACTION_RESULT:
                                parseHeaderResponse(response, request);
                                break;
                            case STARTDISPLAYATTIME:
                                parseAltHeaderResponse(response, request);
                                break;
                            case GETBOOKCOVERID:
                                parseStringResponse(response, request);
                                break;
                            case STATSICS:
                                parseStatistics(response, request);
                                break;
                            default:
                                break;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Parses a header-plus-entries stream for a caller that has only a ProtocolListener and no
     * BaseRequest of its own.
     */
    public static void handleStream(ResponseStream response, ProtocolListener listener) {
        DataInputStream in = response.getStream();
        // A null stream or listener ends the call with nothing read.
        if (in == null || listener == null) return;
        try {
            skipPairs(in);

            // parseEntries needs a BaseRequest to dispatch through, so a request with id 0 is
            // built here and given a ProtocolDataListener, which forwards each element to the
            // listener's onResponse.
            BaseRequest placeholder = new BaseRequest(0);
            placeholder.setListener(new ProtocolDataListener(listener), true);
            parseEntries(response, placeholder);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading, including a truncated stream, reaches the listener as
            // status code 4 instead of being thrown to the caller.
            listener.onStatusChanged((byte) 4);
        }
    }

    // -----------------------------------------------------------------------
    //  Typed response parsers
    // -----------------------------------------------------------------------

    private static void parseHeaderResponse(ResponseStream response, BaseRequest request)
            throws Exception {

        // A detached request returns before anything is read, so the stream is left unconsumed.
        if (request.isDetached()) return;

        DataInputStream header = response.getStream();

        skipPairs(header);
        parseEntries(response, request);
    }

    /**
     * Reads the same layout as parseHeaderResponse: the pair header is skipped, then the numbered
     * entries are decoded.
     */
    private static void parseAltHeaderResponse(ResponseStream response, BaseRequest request)
            throws Exception {

        if (request.isDetached()) return;

        DataInputStream header = response.getStream();

        skipPairs(header);
        parseEntries(response, request);
    }

    private static void parseNoBody(ResponseStream response, BaseRequest request)
            throws Exception {
        // skip the header pairs, then parse the entries
        DataInputStream in = response.getStream();
        // There is no detached check before the header here, but parseEntries makes one after the
        // header has been skipped.
        if (in == null || request == null) return;
        skipPairs(in);
        parseEntries(response, request);
    }

    /** Read the entire response body as a UTF-8 string and wrap in {@link TextNode}. */
    private static void parseTextResponse(ResponseStream response, BaseRequest request)
            throws IOException {

        // The whole body is collected before decoding so that multi-byte UTF-8 sequences are
        // decoded as a unit.
        ByteWriter accumulator = new ByteWriter();
        DataInputStream in = response.getStream();
        int value;
        // Reads one byte at a time until read returns -1 at end of stream; an empty body yields an
        // empty string.
        while ((value = in.read()) != -1) {
            accumulator.writeByte(value);
        }
        String text = new String(accumulator.toByteArray(), "UTF-8");
        TextNode node = new TextNode(text);
        accumulator.close();

        // The body is always consumed, but the stream is closed and the node dispatched only while
        // the request is still attached.
        if (!request.isDetached()) {
            response.getStream().close();
            request.dispatchData(node, response.getFromCache());
        }
    }

    private static void parseStringResponse(ResponseStream response, BaseRequest request)
            throws IOException {
        if (request.isDetached()) return;
        DataInputStream in = response.getStream();
        // readUTF expects a two-byte length prefix followed by modified UTF-8 bytes, as
        // DataOutputStream.writeUTF writes them; a body that ends early throws EOFException.
        String token = in.readUTF();
        request.dispatchData(new TokenRequest(token), response.getFromCache());
    }

    private static void parseBookList(ResponseStream response, BaseRequest request)
            throws IOException {
        if (request.isDetached()) return;
        DataInputStream in = response.getStream();
        // Layout: a title string, an ignored int, a description string, an item count, then for
        // each item four strings and one category byte.
        String title = in.readUTF();
        in.readInt();
        String description = in.readUTF();
        // A count of zero or less yields an empty list; items keep their wire order.
        int count = in.readInt();
        List<SimpleInfo> items = new ArrayList<SimpleInfo>();
        for (int i = 0; i < count; i++) {
            String itemTitle = in.readUTF();
            String creator = in.readUTF();
            String iconUrl = in.readUTF();
            String imageUrl = in.readUTF();
            byte category = in.readByte();
            items.add(new SimpleInfo(itemTitle, creator, iconUrl, imageUrl, category));
        }
        request.dispatchData(new ListRequest(title, description, items), response.getFromCache());
    }

    private static void parseTwoStrings(ResponseStream response, BaseRequest request)
            throws IOException {
        if (request.isDetached()) return;
        String label;
        String value;
        int code;
        DataInputStream in = response.getStream();
        // Layout: an ignored int, an int code, then the label and value strings.
        in.readInt();
        code  = in.readInt();
        label  = in.readUTF();
        value = in.readUTF();
        request.dispatchData(new TaggedRequest(code, label, value), response.getFromCache());
    }

    private static void parseChunks(ResponseStream response, BaseRequest request)
            throws IOException {
        int N;
        String text;
        byte[] data;
        DataInputStream in = response.getStream();
        // The leading int is read before the detached check, so even a detached request consumes
        // these four bytes.
        in.readInt();
        if (request.isDetached()) return;
        N = in.readInt();
        // Each chunk is dispatched on its own, so a count of 3 produces three dispatchData calls;
        // a count of zero or less dispatches nothing.
        for (int i = 0; i < N; i++) {
            text = in.readUTF();
            int len = in.readInt();
            // A negative length makes readBytes throw IOException, which ends the loop with the
            // earlier chunks already dispatched.
            data = readBytes(in, len);
            UploadRequest image = new UploadRequest(text, len, data);
            request.dispatchData(image, response.getFromCache());
        }
    }

    private static void parseImageResponse(ResponseStream response, BaseRequest request)
            throws IOException {
        if (request.isDetached()) return;
        int val;
        Bitmap image;
        byte[] din;
        DataInputStream in = response.getStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while ((val = in.read()) != -1) out.write(val);
        out.flush();
        din = out.toByteArray();
        // BitmapFactory.decodeByteArray returns null when the bytes cannot be decoded as an image,
        // so the BitmapRequest can carry null.
        image = BitmapFactory.decodeByteArray(din, 0, din.length);
        request.dispatchData(new BitmapRequest(image), response.getFromCache());
        if (out != null) out.close();
    }

    private static void parseIntResponse(ResponseStream response, BaseRequest request)
            throws IOException {
        if (!request.isDetached()) {
            // Reads exactly four bytes as a big-endian int; a shorter body throws EOFException.
            int value = response.getStream().readInt();
            request.dispatchData(new ValueRequest(value), response.getFromCache());
        }
    }

    private static void parseJsonResponse(ResponseStream response, BaseRequest request, ProtocolType cmdType)
            throws JSONException {
        if (request.isDetached()) return;
        // JsonStreamReader builds the object from the stream, and cmdType goes along with it so
        // one parser can serve all seven account commands.
        JSONObject json = JsonStreamReader.readJson(response.getStream());
        request.dispatchData(new AccountResponse(json, cmdType), response.getFromCache());
    }

    private static void parseCompoundResponse(
            ResponseStream response, BaseRequest request)
            throws IOException {
        DataInputStream in = response.getStream();
        // This parser makes no isDetached check; a status of zero or less returns without
        // dispatching, and any positive status updates the shared config and dispatches it.
        int statusCode = in.readInt();
        if (statusCode <= 0) return;

        int marker;
        // config refers to the shared global instance, so every setter below changes state that
        // other code reads, and that same object is dispatched at the end.
        AppConfig config = GlobalData.appConfig;
        // Each of the N marker entries is an int marker followed by one string; unknown markers
        // still read their string so that the next marker is read from the right position.
        int N = in.readInt();
        for (int i = 0; i < N; i++) {
            marker = in.readInt();
            switch (marker) {
                case 10001:                               // app id field
                    config.setAppId(in.readUTF());
                    break;
                case 10002:                               // app key field
                    config.setAppKey(in.readUTF());
                    break;
                case 10003:                               // app secret field
                    config.setAppSecret(in.readUTF());
                    break;
                case 10004:                               // app token field
                    config.setAppToken(in.readUTF());
                    break;
                default:                               // unknown marker
                    in.readUTF();
                    break;
            }
        }
        // The block section is read only when the app status string already held by the config
        // equals "1"; otherwise the parser dispatches right after the markers and leaves any
        // further bytes unread.
        String state = config.getAppStatus();
        if (state != null && state.equals("1")) {
            N = in.readInt();
            for (int i = 0; i < N; i++) {
                // Each block starts with a one-byte type that selects a reader, and each reader
                // has to consume exactly its block's bytes, because the next pass reads the
                // following type byte straight after it.
                int typeCode = in.readByte();
                switch (typeCode) {
                    case 3:
                        readBitmapRecord(in, config);
                        break;
                    case 4:
                        readStringList(in, config);
                        break;
                    case 5:
                        readConfigFields(in, config);
                        break;
                    case 7:
                        readOptionalList(in, config);
                        break;
                    case 8:
                        readKeyedStrings(in, config);
                        break;
                    case 11:
                        readUserRecord(in, config);
                        break;
                    case 20:
                        readTwoInts(in, config);
                        break;
                    case 21:
                        readTitleField(in, config);
                        break;
                    case 22:
                        readIntField(in, config);
                        break;
                    case 23:
                        readStringField(in, config);
                        break;
                    case 24:
                        readFlags(in, config);
                        break;
                    case 25:
                        readNamedInts(in, config);
                        break;
                    case 27:
                        // Type 27 carries a bare int, with no ignored int before it.
                        config.setAppMode(in.readInt());
                        break;
                    default:
                        // Unrecognised block types are skipped by their int length prefix, which
                        // keeps the blocks after them aligned.
                        skipBlock(in);
                        break;
                }
            }
        }
        request.dispatchData(config, response.getFromCache());
    }

    public static void readTitleField(DataInputStream in, AppConfig config)
            throws IOException {
        // As in most block readers, the leading int is read and ignored; then count pairs of an
        // int key and a string follow, and only key 1 is kept.
        in.readInt();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            // When several key-1 entries arrive, the last one wins.
            switch (in.readInt()) {
                case 1:
                    config.setTitle(in.readUTF());
                    break;
                default:
                    in.readUTF();
                    break;
            }
        }
    }

    public static void readIntField(DataInputStream in, AppConfig config)
            throws IOException {
        // Layout: an ignored int, then the local app switch value.
        in.readInt();
        config.setLocalAppSwitch(in.readInt());
    }

    public static void readStringField(DataInputStream in, AppConfig config)
            throws IOException {
        String text;
        // Layout: an ignored int, then one string stored as the custom string.
        in.readInt();
        text = in.readUTF();
        AppConfig cfg = config;
        cfg.setCustomString(text);
    }

    public static void readTwoInts(DataInputStream in, AppConfig config)
            throws IOException {
        int value;
        int typeCode;
        // Layout: an ignored int, the app version int, then the app status int.
        in.readInt();
        value = in.readInt();
        config.setAppVersion(value);
        typeCode = in.readInt();
        config.setAppStatus(typeCode);
    }

    private static void skipBlock(DataInputStream in)
            throws IOException {
        byte[] din;
        int N;
        // Reads an int length and then that many bytes; a length of zero or less reads nothing
        // more.
        N = in.readInt();
        if (N > 0) {
            din = readBytes(in, N);
        }
    }

    /**
     * Returns exactly len bytes or throws: a negative len throws IOException, and a stream that
     * ends early throws EOFException.
     */
    private static byte[] readBytes(DataInputStream in, int len) throws IOException {
        if (len < 0) throw new IOException("Invalid length: " + len);
        // Initial capacity is capped at 8192, so a large length read from the wire does not
        // allocate up front; for len 20000 the loop asks for 8192, 8192, then 3616 bytes, and
        // takes more passes when read returns fewer.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
        byte[] buf = new byte[8192];
        int remaining = len;
        while (remaining > 0) {
            // read may return fewer bytes than requested, so remaining is reduced by the actual n
            // on each pass.
            int n = in.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0) throw new EOFException();
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public static void readStringList(
            DataInputStream in, AppConfig config)
            throws IOException {
        int count;
        String text;
        in.readInt();
        // A count of zero or less leaves the recommend list unchanged instead of clearing it.
        count = in.readInt();
        if (count > 0) {
            List<String> lst = new ArrayList<String>();
            for (int i = 0; i < count; i++) {
                text = in.readUTF();
                lst.add(text);
            }
            config.setRecommendList(lst);
        }
    }

    public static void readBitmapRecord(
            DataInputStream in, AppConfig config)
            throws IOException {

        Bitmap image;
        int N;
        // Layout: an ignored int, the app name, the app description, then an int length and that
        // many image bytes.
        in.readInt();
        config.setAppName(in.readUTF());
        config.setAppDesc(in.readUTF());
        N = in.readInt();
        byte[] din = readBytes(in, N);
        // Bytes that BitmapFactory cannot decode give null, and that null is stored as the icon.
        image = BitmapFactory.decodeByteArray(din, 0, din.length);
        config.setAppIcon(image);
    }

    public static void readOptionalList(DataInputStream in, AppConfig config)
            throws IOException {

        int count;
        int N;
        String text;
        // This block has no ignored leading int: the first int gates the list, and the string
        // after it is read whatever that int is.
        count = in.readInt();
        text = in.readUTF();
        if (count > 0) {
            N = in.readInt();
            // A list is stored only when both counts are positive; otherwise the app list already
            // in the config stays as it is.
            if (N > 0) {
                List<String> lst = new ArrayList<String>();
                for (int i = 0; i < N; i++) {
                    lst.add(in.readUTF());
                }
                config.setAppList(lst);
            }
        }
        AppConfig cfg = config;
        // The string is stored even when no list followed it.
        cfg.setSmsCheckUrl(text);
    }

    /**
     * Both bounds are exclusive, so the range is 20001 to 29998; 20000 and 29999 fall outside and
     * parseEntries skips them.
     */
    public static boolean isSecondaryRange(int value) {
        return value > 20000 && value < 29999;
    }

    public static void readKeyedStrings(DataInputStream in, AppConfig config)
            throws IOException {
        int ref;
        int count;
        String text;
        in.readInt();
        // Each entry is an int key and a string; keys other than 1, 2 and 3 are read and dropped,
        // and a repeated key keeps its last value.
        count = in.readInt();
        AppConfig cfg = config;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                ref = in.readInt();
                text = in.readUTF();
                if (ref == 1) cfg.setSmsDownUrl(text);
                else if (ref == 2) cfg.setAlipayUrl(text);
                else if (ref == 3) cfg.setPayNotifyUrl(text);
            }
        }
    }

    public static void readConfigFields(
            DataInputStream in, AppConfig config)
            throws IOException {
        int ref;

        in.readInt();
        // After the ignored leading int, count entries follow, each an int key and one string;
        // every key, known or not, consumes exactly one string.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            ref = in.readInt();
            switch (ref) {
                case 1:                        // ignored
                case 2:
                case 3:
                case 4:
                    in.readUTF();
                    break;
                case 5:                        // host url
                case 6:                        // host url alt
                    // Keys 5 and 6 share this setter, so when both appear the later entry decides
                    // the host URL.
                    config.setHostUrl(in.readUTF());
                    break;
                case 7:                        // cdn url
                    config.setCdnUrl(in.readUTF());
                    break;
                case 8:                        // share url
                    config.setShareUrl(in.readUTF());
                    break;
                case 9:                        // check url
                    config.setCheckUrl(in.readUTF());
                    break;
                case 10:                       // app url
                    config.setAppUrl(in.readUTF());
                    break;
                case 11:                       // forget password url
                    config.setForgetPassUrl(in.readUTF());
                    break;
                case 12:                       // protect-change url
                    config.setProtectChangeUrl(in.readUTF());
                    break;
                case 13:                       // sms url
                    config.setSmsUrl(in.readUTF());
                    break;
                case 14:                       // qq url
                    config.setQqUrl(in.readUTF());
                    break;
                case 15:                       // bind-qq url
                    config.setBindQqUrl(in.readUTF());
                    break;
                case 16:                       // reg url
                    config.setRegUrl(in.readUTF());
                    break;
                case 17:                       // login url
                    config.setLoginUrl(in.readUTF());
                    break;
                case 18:                       // captcha url
                    config.setVaCodeUrl(in.readUTF());
                    break;
                case 19:                       // user-exists url
                    config.setUserExistsUrl(in.readUTF());
                    break;
                case 20:                       // pass-change url
                    config.setPassChangeUrl(in.readUTF());
                    break;
                case 21:                       // pay index url
                    config.setPayIndexUrl(in.readUTF());
                    break;
                case 22:                       // ref url
                    config.setRefUrl(in.readUTF());
                    break;
                case 23:
                    // The global dialog tip changes only for a non-empty string; an empty value
                    // leaves the earlier tip in place.
                    String temp = in.readUTF();
                    if (!temp.equals("") && temp != null) {
                        com.jb.common.GlobalConfig.dialogTip = temp;
                    }
                    break;
                case 24:                       // download url
                    config.setDownloadUrl(in.readUTF());
                    break;
                case 25:                       // upgrade url
                    config.setUpgradeUrl(in.readUTF());
                    break;
                case 26:                       // feedback url
                    config.setFeedbackUrl(in.readUTF());
                    break;
                case 27:                       // server url
                    config.setServerUrl(in.readUTF());
                    break;
                case 28:                       // portal url
                    config.setPortalUrl(in.readUTF());
                    break;
                case 29:                       // notice url
                    config.setNoticeUrl(in.readUTF());
                    break;
                case 30:                       // default channel
                    config.setDefaultChannel(in.readUTF());
                    break;
                case 31:                       // help url
                    config.setHelpUrl(in.readUTF());
                    break;
                case 32:                       // banner url
                    config.setBannerUrl(in.readUTF());
                    break;
                default:                       // unknown field
                    in.readUTF();
                    break;
            }
        }
    }

    public static void readFlags(DataInputStream in, AppConfig config)
            throws IOException {
        int ref;
        AppConfig cfg = config;
        int count;
        in.readInt();
        // Each of keys 1 to 6 reads a one-byte boolean, while any other key reads a
        // length-prefixed string.
        count = in.readInt();
        for (int i = 0; i < count; i++) {
            ref = in.readInt();
            switch (ref) {
                case 1:                       // flag 1
                    cfg.setFlag1(in.readBoolean());
                    break;
                case 2:                       // flag 2
                    cfg.setFlag2(in.readBoolean());
                    break;
                case 3:                       // flag 3
                    cfg.setFlag3(in.readBoolean());
                    break;
                case 4:                       // flag 4
                    cfg.setFlag4(in.readBoolean());
                    break;
                case 5:                       // flag 5
                    cfg.setFlag5(in.readBoolean());
                    break;
                case 6:                       // flag 6
                    cfg.setFlag6(in.readBoolean());
                    break;
                default:
                    in.readUTF();
                    break;
            }
        }
    }

    public static void readNamedInts(DataInputStream in, AppConfig config)
            throws IOException {
        in.readInt();
        // Layout: an ignored int, a count, then for each tab a label string and an int id.
        int count = in.readInt();
        List<CategoryTab> tabs = new ArrayList<CategoryTab>();
        for (int i = 0; i < count; i++) {
            String label = in.readUTF();
            int rawId = in.readInt();
            tabs.add(new CategoryTab(label, rawId));
        }
        // The tabs go to the static AppConfig.saveRankTab rather than to the config instance
        // passed in; a count of zero or less saves an empty list.
        AppConfig.saveRankTab(tabs);
    }

    public static void readUserRecord(DataInputStream in, AppConfig config)
            throws IOException {
        // Layout: an ignored int, start and end times as longs, a count int, then the number of
        // labels and each label's int id and name.
        in.readInt();
        ItemGroup group = new ItemGroup();
        group.setStartTime(in.readLong());
        group.setEndTime(in.readLong());
        group.setCount(in.readInt());
        int count = in.readInt();
        List<Label> list = new ArrayList<Label>();
        for (int i = 0; i < count; i++) {
            int theId = in.readInt();
            String name = in.readUTF();
            list.add(new Label(theId, name));
        }
        group.setItems(list);
        // The group is fully built before it is attached, so a read failure part way through
        // leaves the config's earlier group in place.
        config.setItemGroup(group);

    }

    private static void parseRecordResponse(ResponseStream response, BaseRequest request) {
        if (request.isDetached()) return;
        DataInputStream in = response.getStream();

        String account, email, version;
        int accountType, loginState;
        // Any read failure, including a truncated stream, is caught and reported by dispatching a
        // null element, so receivers of this response have to handle null.
        try {
            account = in.readUTF();
            email = in.readUTF();
            accountType = in.readInt();
            loginState = in.readInt();
            // This record ends with a version string; parseShortRecordResponse reads the same
            // fields without it.
            version = in.readUTF();
            LoginRequest record = new LoginRequest(account, email, accountType,
                    loginState, version);

            request.dispatchData(record, response.getFromCache());
        } catch (Exception e) {
            request.dispatchData((ProtocolElement) null, response.getFromCache());
        }
    }

    private static void parseTripleResponse(ResponseStream response, BaseRequest request)
            throws IOException {
        if (request.isDetached()) return;
        DataInputStream in = response.getStream();
        // Layout: two ints, then one string.
        int fun = in.readInt();
        int productType = in.readInt();
        String productCode = in.readUTF();
        FunTextRequest monthlyListResponse = new FunTextRequest(fun, productType,
                productCode);
        request.dispatchData(monthlyListResponse, response.getFromCache());
    }

    private static void parseShortRecordResponse(
            ResponseStream response, BaseRequest request) {
        if (request.isDetached()) return;
        DataInputStream in = response.getStream();
        String account, email;
        int accountType, loginState;
        try {
            account = in.readUTF();
            email = in.readUTF();
            accountType = in.readInt();
            loginState = in.readInt();
            // The short record has no version field on the wire, so the record gets an empty
            // version.
            LoginRequest record = new LoginRequest(account, email, accountType, loginState, "");

            request.dispatchData(record, response.getFromCache());
        } catch (Exception e) {
            request.dispatchData((ProtocolElement) null, response.getFromCache());
        }
    }

    private static void parseRawString(ResponseStream response, BaseRequest request)
            throws IOException {
        if (request.isDetached()) return;
        DataInputStream in = response.getStream();
        int val;
        StringBuffer sb = new StringBuffer();
        // The loop stops at the first zero byte as well as at end of stream, so anything after a
        // zero byte is left unread.
        while ((val = in.read()) > 0) {
            sb.append((char) val);
        }
        // Each byte was stored as one char from 0 to 255, and encoding back with ISO-8859-1
        // restores the exact bytes, which are then decoded as UTF-8; for example bytes C3 A9
        // become two chars, return to C3 A9 and decode to é.
        String body = new String(sb.toString().getBytes("ISO-8859-1"), "UTF-8");
        ApiResult result = new ApiResult(body);
        request.dispatchData(result, response.getFromCache());
    }

    private static void parseStatistics(ResponseStream response, BaseRequest request)
            throws IOException {
        if (request.isDetached()) return;
        DataInputStream in = response.getStream();
        int val;
        ByteWriter accumulator = new ByteWriter();
        while ((val = in.read()) != -1) {
            accumulator.writeByte(val);
        }
        // Unlike parseTextResponse, this decode uses the platform default charset.
        String body = new String(accumulator.toByteArray());
        StringRequest result = new StringRequest(body);
        request.dispatchData(result, response.getFromCache());
    }

    /**
     * Exclusive bounds give 30001 to 39998; entries in this range are read from the live stream by
     * the factory rather than from a length-delimited buffer.
     */
    public static boolean isTertiaryRange(int value) {
        return value > 30000 && value < 39999;
    }

    /**
     * Skips a header of two strings, an int count and count pairs of strings; a count of zero or
     * less skips only the first two strings and the count.
     */
    private static void skipPairs(DataInputStream in) throws IOException {
        in.readUTF();
        in.readUTF();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            in.readUTF();
            in.readUTF();
        }
    }

    private static void parseEntries(ResponseStream response, BaseRequest request)
            throws Exception {
        // A detached request stops before the entry count is read.
        if (request.isDetached()) return;

        DataInputStream in = response.getStream();
        int count = in.readInt();

        for (int i = 0; i < count; i++) {
            // Each entry starts with an int id and an int byte length.
            int entryId = in.readInt();
            int byteLen = in.readInt();

            ProtocolElement element = null;
            // For example id 25000 is in the secondary range, so its byteLen bytes are gunzipped
            // and the element built from them; id 35000 goes to the factory along with the stream;
            // id 10000 matches neither, so its bytes are discarded.
            if (isSecondaryRange(entryId)) {
                // entry data arrives compressed
                byte[] rawBytes = readBytes(in, byteLen);
                byte[] decompressed = GzipInflater.gunzip(rawBytes);
                element = ProtocolFactory.createControlFromBytes(entryId, decompressed);
            } else if (isTertiaryRange(entryId)) {
                // byteLen is not used on this branch, so where the next entry begins depends on
                // how many bytes the factory reads from the stream.
                element = ProtocolFactory.createControlFromStream(entryId, in);
            } else {
                // Skipped entries are read and thrown away rather than left in the stream, so the
                // next id and length line up; continue then bypasses dispatch.
                readBytes(in, byteLen);
                continue;
            }

            // Entries are dispatched one at a time, in wire order.
            request.dispatchData(element, response.getFromCache());
        }
    }

    private static ProtocolType commandFromCode(int funId) {
        // Ids not listed map to PROTOCOL_PARSRE and the method never returns null, so the switch
        // in dispatchByCommand always receives a value.
        return switch (funId) {
            case -1   -> ProtocolType.START_GET_DATA;
            case 5    -> ProtocolType.VERIFICATION_CODE;
            case 11   -> ProtocolType.VERSION_VALIDATION_PARSER;
            case 26   -> ProtocolType.IMAGE_PARSER;
            case 4451 -> ProtocolType.GETBOOKCOVERID;
            case 4476 -> ProtocolType.AUTO_LOGIN;
            case 4491 -> ProtocolType.STARTDISPLAYATTIME;
            case 4524 -> ProtocolType.AUTO_LOGIN_GO;
            default   -> ProtocolType.PROTOCOL_PARSRE;
        };
    }
}
