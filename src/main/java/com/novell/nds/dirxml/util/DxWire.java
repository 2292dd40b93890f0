package com.novell.nds.dirxml.util;

import com.novell.nds.wire.DSWire;
import com.novell.nds.wire.PositionOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Encapsulates details of the DirXML Wire-Verb structure to facilitate setting
 * information into a WireClient object (and retrieving from it). All of the
 * semantic information of the verb is details that are hidden from the caller.
 * <p>
 * There is one Public class: <ul> <li><code>DxWireData</code></li> </ul>
 * <p>
 * There are two Constructors: <ul> <li><code>DxWire()</code></li>
 * <li><code>DxWire(int)</code></li> </ul>
 * <p>
 * There are three Public methods: <ul> <li><code>setDnFormat(int)</code></li>
 * <li><code>setDnFormatFlags(int)</code></li> <li>
 * <code>getDnFormatFlags()</code></li> </ul>
 * <p>
 * There are thirteen Public driver state management methods: <ul>
 * <li><code>constructSetDriverState(...)</code></li>
 * <li><code>constructGetDriverState(...)</code></li> <li>
 * <code>extractDriverState(...)</code></li> <li>
 * <code>constructOpenDriverAction(...)</code></li> <li>
 * <code>extractDriverActionResultHandle(...)</code></li> <li>
 * <code>extractDriverActionResultSize(...)</code></li> <li>
 * <code>constructGetChunkedResult(...)</code></li> <li>
 * <code>extractChunkedResultBytes(...)</code></li> <li>
 * <code>constructCloseChunkedResult(...)</code></li> <li>
 * <code>constructGetDriverSet()</code></li> <li>
 * <code>constructSetDriverSet(...)</code></li> <li>
 * <code>constructResetDriverSet()</code></li> <li>
 * <code>extractDriverSetDN(...)</code></li> </ul>
 * <p>
 * There are ten Public miscellaneous methods: <ul>
 * <li><code>constructGetDriverStartOption(...)</code></li> <li>
 * <code>extractDriverStartOption(...)</code></li> <li>
 * <code>constructSetDriverStartOption(...)</code></li> <li>
 * <code>constructResyncDriver(...)</code></li> <li>
 * <code>constructMigrateApp(...)</code></li> <li>
 * <code>constructSetLogEvents(...)</code></li> <li>
 * <code>constructResetLogEvents(...)</code></li> <li>
 * <code>constructCheckObjectPassword(...)</code></li> <li>
 * <code>extractCheckObjectPasswordResult(...)</code></li> <li>
 * <code>constructInitDriverObject(...)</code></li> </ul>
 * <p>
 * There are five Public driver cache methods: <ul>
 * <li><code>constructReadDriverCache(...)</code></li> <li>
 * <code>extractReadDriverCacheResultHandle(...)</code></li> <li>
 * <code>extractReadDriverCacheResultSize(...)</code></li> <li>
 * <code>extractReadDriverCachePositionToken(...)</code></li> <li>
 * <code>constructDeleteDriverCache(...)</code></li> </ul>
 * <p>
 * There are fourteen Public Shim methods: <ul>
 * <li><code>constructGetDriverCacheLimit(...)</code></li> <li>
 * <code>extractDriverCacheLimit(...)</code></li> <li>
 * <code>constructSetDriverCacheLimit(...)</code></li> <li>
 * <code>constructSetShimPassword(...)</code></li> <li>
 * <code>constructResetShimPassword(...)</code></li> <li>
 * <code>constructSetNamedPassword(...)</code></li> <li>
 * <code>constructResetNamedPassword(...)</code></li> <li>
 * <code>constructResetAllNamedPasswords(...)</code></li> <li>
 * <code>constructListNamedPasswords(...)</code></li> <li>
 * <code>constructListNamedPasswords_v5(...)</code></li> <li>
 * <code>extractNamedPasswordsSize(...)</code></li> <li>
 * <code>extractNamedPasswordsCount(...)</code></li> <li>
 * <code>extractPasswordName(...)</code></li> <li>
 * <code>extractPasswordNameAndDesc(...)</code></li> </ul>
 * <p>
 * There are two Public version methods: <ul> <li>
 * <code>constructGetDirXMLVersion()</code></li> <li>
 * <code>extractDirXMLVersion(...)</code></li> </ul>
 */

public class DxWire
{

    /**
     * These are the only two verbs this class produces. Each construct method pairs one of them
     * with the opcode in the first request word.
     */
    public static final int DSV_SET_REPLICATION_FILTER = 120;
    public static final int DSV_GET_REPLICATION_FILTER = 121;
    /**
     * Opcodes for the first request word. The construct methods declare local constants with the
     * same values, so a change here has to be repeated there.
     */
    public static final int DSVR_DRIVER_STATE = 1;
    public static final int DSVR_DRIVER_SET = 2;
    public static final int DSVR_RESYNC_DRIVER = 3;
    public static final int DSVR_UPDATE_TIMESTAMP = 4;
    public static final int DSVR_DRIVER_START_OPTION = 5;
    public static final int DSVR_DRIVER_CACHE_LIMIT = 6;
    public static final int DSVR_MIGRATE_APP = 7;
    public static final int DSVR_SHIM_PASSWORD = 9;
    public static final int DSVR_LOG_EVENTS = 10;
    public static final int DSVR_OPEN_DRIVER_ACTION = 11;
    public static final int DSVR_GET_CHUNKED_RESULT = 12;
    public static final int DSVR_CLOSE_CHUNKED_RESULT = 13;
    public static final int DSVR_GET_DIRXML_VERSION = 14;
    public static final int DSVR_CHECK_OBJECT_PASSWORD = 15;
    public static final int DSVR_INIT_DRIVER_OBJECT = 16;
    public static final int DSVR_NAMED_PASSWORD = 17;
    public static final int DSVR_CACHE_UTIL = 18;

    /**
     * Limits the DN format flags to the low five bits; setDnFormatFlags applies it.
     */
    private final static int DN_FORMAT_FLAGS_MASK = 0x1F;
    /**
     * Matches the value setDnFormat(0) selects, and already lies within the 0x1F mask.
     */
    private int dnFormatFlags = 3;

    /**
     * ********************************************************** Public Class:
     * <code>DxWireData</code> ********************************************************
     */

    public static class DxWireData
    {

        /**
         * One ready-to-send request: the verb (120 or 121 in this class), the encoded bytes, and
         * the reply buffer size the caller should provide. responseSize is visible to the package,
         * while the other fields only have getters.
         */
        private int verb;
        private byte data[];
        int responseSize;

        /**
         * Package Protected Constructor used by the methods that return an
         * instance of this class
         */
        DxWireData(int verb, byte data[], int responseSize)
        {
            this.verb = verb;
            this.data = data;
            this.responseSize = responseSize;
        }

        public int getVerb()
        {
            return verb;
        }

        public byte[] getRequestData()
        {
            // Returns the stored array itself, so any change the caller makes alters the request.
            return data;
        }

        public int getResponseSize()
        {
            return responseSize;
        }
    }

    /**
     * ********************************************************** Standard
     * Constructor: <code>DxWire</code> ********************************************************
     */

    public DxWire()
    {
    }

    /**
     * Constructor that sets the DN format flags
     * 
     * @param dnFormatFlags
     */
    public DxWire(int dnFormatFlags)
    {
        // Goes through the setter so the mask applies to constructor input as well.
        this.setDnFormatFlags(dnFormatFlags);
    }

    /**
     * ********************************************************** Public
     * Methods: <code>setDnFormat</code> ******************************************
     * <code>setDnFormatFlags</code> <code>getDnFormatFlags</code>
     * ********************************************************
     */

    /**
     * Sets the DN format specifier for strings returned from the dirxml engine.
     * Valid converter specifiers are:
     * <ul>
     * <li>0 - use same format rules/table as used by object name syntax</li>
     * <li>1 - use slash format dn (no typing no leading dot)</li>
     * <li>2 - use typed slash format dn (Java)</li>
     * <li>3 - use NDS format dn (eDirectory)</li>
     * </ul>
     * 
     * @param dnFormat
     *            integer specifier of dn format (NDS, Java, slash, typed slash)
     *            which is used on NDSAlias objects to specify that the string
     *            be converted if it is a name syntax (server side)
     */
    public void setDnFormat(int dnFormat)
    {
        // Maps the public specifier onto the flag value that is actually sent: 0 to 3, 1 to 2, 2
        // to 5 and 3 to 4. Specifier 0 yields 3, the same value the field starts with.
        switch (dnFormat)
        {
        case 0:
            setDnFormatFlags(3);
            break;
        case 2:
            setDnFormatFlags(5);
            break;
        case 3:
            setDnFormatFlags(4);
            break;
        case 1:
            setDnFormatFlags(2);
            break;
        default:
            // Any specifier outside 0 to 3 throws, and the current flags stay unchanged.
            throw new IllegalArgumentException("Invalid dn format specifier");
        }
    }

    /**
     * Sets the DN format flags for messages sent to the dirxml engine.
     * 
     * @param dnFormatFlags
     *            int flags (see DxWire constants).
     */
    public void setDnFormatFlags(int dnFormatFlags)
    {
        // Only the low five bits are kept, so 0x23 becomes 0x03 and -1 becomes 0x1F. The stored
        // value is what every request writes as its third word.
        this.dnFormatFlags = dnFormatFlags & DN_FORMAT_FLAGS_MASK;
    }

    /**
     * Get the DN format flags for messages sent to the dirxml engine.
     */
    public int getDnFormatFlags()
    {
        return dnFormatFlags;
    }

    /**
     * ********************************************************** Public Methods:
     * Driver State Management
     * ********************************************************
     */

    /**
     * This method constructs a request to place the specified driver in a
     * stopped or running state depending on <b>state</b>. Valid values
     * for state are: <ul>
     * <li>0=stopped</li>
     * <li>1 or any non-zero value=started/running</li>
     * </ul>
     * <p>
     * A valid handle must be supplied in order to perform the DSVerb
     * invocation.
     * <p>
     * <ul>
     * <li><b>Verb:</b> 120 - Administer Publisher Channel</li>
     * <li><b>Request:</b> 456 (18+x) bytes Long enough to hold OpCode and
     * NULL-terminated Unicode Driver DN.
     * <li><b>Response:</b> None</li>
     * </ul>
     * 
     * @param driverDn
     *            String containing the driver DN (must be a full DN without
     *            quotes)
     * @param state
     *            int containing the desired state (0 for stopped any non-zero
     *            value indicates started).
     * @return A data object containing the verb, request byte buffer and
     *         response size (0).
     */
    public DxWireData constructSetDriverState(String driverDn, int state)
    {
        try
        {
            final int DSV_OP_DRIVER_STATUS = 1;
            final int flags = 0;
            // 538 is only an initial capacity. The stream grows, so a longer DN still encodes.
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    538);
            final int curDnFormatFlags = getDnFormatFlags();

            // Common header: opcode, flags word and DN format flags, each a 4-byte word, in this
            // order. The fields carry no tags, so position alone gives them meaning. Here the
            // state word follows the header and comes before the DN string.
            DSWire.WPutInt32(bufStream, DSV_OP_DRIVER_STATUS);
            DSWire.WPutInt32(bufStream, flags);
            DSWire.WPutInt32(bufStream, curDnFormatFlags);
            DSWire.WPutInt32(bufStream, state);
            DSWire.WPutString(bufStream, driverDn);

            return new DxWireData(DSV_SET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 0);
        }
        catch (IOException ex)
        {
            // Any IOException from DSWire becomes an unchecked IllegalArgumentException that
            // carries only the message text. The original exception is not attached as its cause.
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * This method constructs a request to get the state for the specified
     * driver. The returned state can be a valid state in the range [1,5] or a
     * code to specify the driver was deleted, the driver doesn't exist, or the
     * security rights for the connection don't allow for the fetch of the
     * driver stated.
     * <p>
     * <ul>
     * <li><b>Verb:</b> 121 - Read Publisher Channel</li>
     * <li><b>Request:</b> 456 (18+x) bytes Long enough to hold OpCode and
     * NULL-terminated Unicode Driver DN.
     * <li><b>Response:</b> 4 bytes (Won't exceed 4 bytes)</li>
     * </ul>
     * 
     * @param driverDn
     *            String containing the driver DN (must be a full DN without
     *            quotes)
     * @return A data object containing the verb, request byte buffer and
     *         response size (4).
     */
    public DxWireData constructGetDriverState(String driverDn)
    {
        try
        {
            final int DSV_OP_DRIVER_STATUS = 1;
            final int flags = 0;
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    538);
            final int dnFormatFlags = getDnFormatFlags();

            // Same header as the set request but without a state word. The reply is a single
            // 4-byte word, read by extractDriverState.
            DSWire.WPutInt32(bufStream, DSV_OP_DRIVER_STATUS);
            DSWire.WPutInt32(bufStream, flags);
            DSWire.WPutInt32(bufStream, dnFormatFlags);
            DSWire.WPutString(bufStream, driverDn);

            return new DxWireData(DSV_GET_REPLICATION_FILTER,
                    bufStream.toByteArray(), 4);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Returns the state (1-5) for the driver associated with the response
     * <b>resp</b>. <b>resp</b> is assumed to be the 4 byte response
     * returned from a call to the <code>constructGetDriverState</code>
     * method. If the driver state can not be resolved to the range 1-5, the
     * following return codes can be returned:
     * <ul>
     * <li>0=driver not found</li>
     * <li>100=deleted driver</li>
     * <li>101=unauthenticated access</li>
     * </ul>
     * 
     * @param resp
     *            byte buffer containing the response from the JCC.
     * @param respSize
     *            number valid bytes returned by the server.
     * 
     * @return Returns either a resolved drivers state (1-5) or a special return
     *         code as defined above.
     * 
     */
    public int extractDriverState(byte[] resp, int respSize)
    {
        // Returns the raw word, so the codes 0, 100 and 101 pass through unchanged alongside the
        // states.
        return extractUint32(resp, respSize, 0);
    }

    /**
     * Constructs a request that performs an action on the supplied driver. All
     * actions are <b>atomic</b> except for the case action #2 where
     * <i>n</i> commands can be accepted and performed as a single action.
     * <p>
     * For triggered actions either a state of zero or non-zero can be specified
     * and the trigger state will <b>not</b> be affected (that is
     * constructOpenDriverAction does not alter the effect of a
     * constructSetDriverState on a trigger driver). Please refer to the
     * Understanding_the_Publisher_-_C_API_Actions section in the DirXML C API
     * for details and examples on utilizing the action commands.
     * <p>
     * <ul>
     * <li><b>Verb:</b> 120 - Administer Publisher Channel</li>
     * <li><b>Request:</b> param max 8 bytes, data optional</li>
     * <li><b>Response:</b> 8 bytes Handle and Size</li>
     * </ul>
     * 
     * @param driverDn
     *            String containing the driver DN (must be a full DN without
     *            quotes)
     * @param actionNumber
     *            integer
     * @param param
     *            action parameter bytes
     * 
     * @return A data object containing the verb, request byte buffer and
     *         response size (8).
     */
    public DxWireData constructOpenDriverAction(String driverDn,
            int actionNumber, byte[] param)
    {
        try
        {
            final int DSV_OP_DRIVER_ACTION = 11;
            final int flags = 0;
            // param must be non-null, because param.length is read here before anything is
            // encoded.
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    546 + param.length);
            final PositionOutputStream posStream = new PositionOutputStream(
                    bufStream);
            final int curDnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(posStream, DSV_OP_DRIVER_ACTION);
            DSWire.WPutInt32(posStream, flags);
            DSWire.WPutInt32(posStream, curDnFormatFlags);
            DSWire.WPutString(posStream, driverDn);
            // The DN has variable length, so padding is added here. The action number and the
            // param data then sit at a 4-aligned offset.
            DSWire.WPutAlign32(posStream);
            DSWire.WPutInt32(posStream, actionNumber);
            DSWire.WPutData(posStream, param);

            // The reply is 8 bytes: the handle at offset 0 and the result size at offset 4. They
            // are read by extractDriverActionResultHandle and extractDriverActionResultSize.
            return new DxWireData(DSV_SET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 8);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Extracts the chunk handle for results of driver action (OpenDriverAction)
     * operation.
     * 
     * @param resp
     *            byte buffer containing the response from the JCC.
     * @param respSize
     *            number valid bytes returned by the server.
     * 
     * @return the chunk handle for accessing result bytes of OpenDriverAction
     *         commands.
     * 
     */
    public int extractDriverActionResultHandle(byte[] resp, int respSize)
    {
        return extractUint32(resp, respSize, 0);
    }

    /**
     * Extracts the result size for results of driver action (OpenDriverAction)
     * operation.
     * 
     * @param resp
     *            byte buffer containing the response from the JCC.
     * @param respSize
     *            number valid bytes returned by the server.
     * 
     * @return the size in bytes of the operations results.
     * 
     */
    public int extractDriverActionResultSize(byte[] resp, int respSize)
    {
        return extractUint32(resp, respSize, 4);
    }

    /**
     * Returns a request for a collection of object that will be returned to the
     * caller as a chunk of bytes. Chunk delivery allows for an arbitrary large
     * number bytes to be shipped back to the caller in one or more
     * constructGetChunkedResult() calls. The only requirement is that the
     * handle be a valid handle that has been opened. Currently, the handle must
     * be obtained by calling either extractDriverActionResultHandle() or
     * extractReadDriverCacheResultHandle().
     * <p>
     * <ul>
     * <li><b>Verb:</b> 121 - Read Publisher Channel</li>
     * <li><b>Request:</b> 16 bytes</li>
     * <li><b>Response:</b> (Variable Recommend 16KB)</li>
     * </ul>
     * 
     * @param handle
     *            int containing the chunk handle (obtained by one of the
     *            extractXXXHandle(resp) calls.)
     * @param requestIndex
     *            index into the buffer maintained by the server where the read
     *            starts
     * @param requestSize
     *            max amount of data to return
     * 
     * @return A data object containing the verb, request byte buffer and
     *         response size (requestSize).
     */
    public DxWireData constructGetChunkedResult(int handle, int requestIndex,
            int requestSize)
    {
        try
        {
            final int DSV_OP_GET_CHUNK = 12;
            final int flags = 0;

            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    16);

            // The request is exactly four words, 16 bytes. requestSize is not encoded; it only
            // becomes the response size in the returned DxWireData.
            DSWire.WPutInt32(bufStream, DSV_OP_GET_CHUNK);
            DSWire.WPutInt32(bufStream, flags);
            DSWire.WPutInt32(bufStream, handle);
            DSWire.WPutInt32(bufStream, requestIndex);

            return new DxWireData(DSV_GET_REPLICATION_FILTER, bufStream
                    .toByteArray(), requestSize);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Extracts the actual bytes from the returned response.
     * 
     * @param resp
     *            byte buffer containing the response from the JCC.
     * @param respSize
     *            number valid bytes returned by the server.
     */
    public byte[] extractChunkedResultBytes(byte[] resp, int respSize)
    {
        try
        {
            final ByteArrayInputStream bufStream = new ByteArrayInputStream(resp,
                    0, respSize);
            // Reads a single data field from the first respSize bytes; anything beyond respSize is
            // ignored.
            return DSWire.WGetData(bufStream);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }

    }

    /**
     * Returns a request to close the specified handle that refers to a chunked
     * result. Chunked results are shaped returning byte results to callers in a
     * series of one or more constructGetChunkedResult() calls. The caller
     * should supply a valid handle that has been opened. Currently, the handle
     * must be obtained by calling either extractDriverActionResultHandle() or
     * extractReadDriverCacheResultHandle().
     * <p>
     * <ul>
     * <li><b>Verb:</b> 121 - Read Publisher Channel</li>
     * <li><b>Request:</b> 12 bytes</li>
     * <li><b>Response:</b> None</li>
     * </ul>
     * 
     * @param handle
     *            int containing the chunk handle (obtained by one of the
     *            extractXXXHandle(resp) calls.)
     * @return A data object containing the verb, request byte buffer
     *         (12) and response size (0).
     */
    public DxWireData constructCloseChunkedResult(int handle)
    {
        try
        {
            final int DSV_OP_CLOSE_CHUNK = 13;
            final int flags = 0;

            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    12);

            // Three words, 12 bytes, with no string, so no alignment is needed.
            DSWire.WPutInt32(bufStream, DSV_OP_CLOSE_CHUNK);
            DSWire.WPutInt32(bufStream, flags);
            DSWire.WPutInt32(bufStream, handle);

            return new DxWireData(DSV_GET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 0);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Returns a request for the current DirXML driver set DN. All of the
     * drivers from this driver are monitored by this application.
     * <p>
     * <ul>
     * <li><b>Verb:</b> 121 - Read Publisher Channel</li>
     * <li><b>Request:</b> 12 bytes</li>
     * <li><b>Response:</b> 514 bytes</li>
     * </ul>
     * 
     * 
     * @return A data object containing the verb, request byte buffer (12) and
     *         response size (514).
     */
    public DxWireData constructGetDriverSet()
    {
        try
        {
            final int DSV_OP_SET_DRIVER = 2;
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    12);
            final int curDnFormatFlags = getDnFormatFlags();

            // Opcode 2 covers get, set and reset of the driver set. Verb 121 with flags 0 reads
            // it. Verb 120 with flags 0 and a namespace string sets it. Verb 120 with flags 1
            // resets it. All three expect a 514-byte reply, which extractDriverSetDN reads.
            DSWire.WPutInt32(bufStream, DSV_OP_SET_DRIVER);
            DSWire.WPutInt32(bufStream, 0);
            DSWire.WPutInt32(bufStream, curDnFormatFlags);

            return new DxWireData(DSV_GET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 514);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Returns a request to setup the current driver set with the drivers under
     * the supplied nameSpace DN. Until this method is called, no drivers are
     * assumed installed. The nameSpace parameter must be a relative DN to the
     * current container. The nameSpace may be the current container or any
     * container below the current container.
     * 
     * This request is not supported for ldap drivers.
     * 
     * <p>
     * <ul>
     * <li><b>Verb:</b> 120 - Administer Publisher Channel</li>
     * <li><b>Request:</b> 514 bytes</li>
     * <li><b>Response:</b> 514 bytes</li>
     * </ul>
     * 
     * 
     * @return A data object containing the verb, request byte buffer and
     *         response size (514).
     */
    public DxWireData constructSetDriverSet(String nameSpace)
    {
        try
        {
            final int DSV_OP_SET_DRIVER = 2;
            // Capacity 12 covers only the header; the stream grows to fit nameSpace.
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    12);
            final int curDnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(bufStream, DSV_OP_SET_DRIVER);
            DSWire.WPutInt32(bufStream, 0);
            DSWire.WPutInt32(bufStream, curDnFormatFlags);
            DSWire.WPutString(bufStream, nameSpace);

            return new DxWireData(DSV_SET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 514);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Returns a request to reset the driver set on the current publisher
     * channel.
     * <ul>
     * <li><b>Verb:</b> 120 - Administer Publisher Channel</li>
     * <li><b>Request:</b> 12 bytes</li>
     * <li><b>Response:</b> 514 bytes</li>
     * </ul>
     * 
     * @return A data object containing the verb, request byte buffer (12) and
     *         response size (514).
     */
    public DxWireData constructResetDriverSet()
    {
        try
        {
            final int DSV_OP_SET_DRIVER = 2;
            final int drvSetReset = 1;

            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    12);
            final int dnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(bufStream, DSV_OP_SET_DRIVER);
            // Flags value 1 is what separates reset from the set request, which sends 0 here and
            // appends a namespace.
            DSWire.WPutInt32(bufStream, drvSetReset);
            DSWire.WPutInt32(bufStream, dnFormatFlags);

            return new DxWireData(DSV_SET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 514);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Returns the DN of the current DirXML driver set.
     * <p>
     * <ul>
     * <li><b>Verb:</b> 121 - Read Publisher Channel</li>
     * <li><b>Request:</b> 256 (18+x) bytes Long enough to hold OpCode, Num
     * Elements and DriverDN.</li>
     * <li><b>Response:</b> 514 bytes</li>
     * </ul>
     * 
     * @param resp
     *            byte buffer containing the response from the JCC.
     * @param respSize
     *            number valid bytes returned by the server.
     * 
     * @return the DN of the current DirXML driver set
     * 
     * @throws IllegalArgumentException
     *             if an error occurs
     */
    public String extractDriverSetDN(byte[] resp, int respSize)
    {
        try
        {
            final ByteArrayInputStream bufStream = new ByteArrayInputStream(
                    resp, 0, respSize);
            // Reads one string from the first respSize bytes of the reply.
            return DSWire.WGetString(bufStream);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * ********************************************************** Public
     * Methods: Miscellaneous
     * ********************************************************
     */

    /**
     * This method will return an integer containing the driver start option for
     * the driver identified by the driverDn. The possible values are: 0 -
     * manual start (default) 1 - automatic start with engine 2 - previous state
     * 
     * <ul>
     * <li><b>Verb:</b> 121 - Read Publisher Channel</li>
     * <li><b>Request:</b> 538 bytes, holds Driver DN</li>
     * <li><b>Response:</b> (4 bytes)</li>
     * </ul>
     * 
     * @param driverDn
     *            String containing the driver dn (must be a full DN without
     *            quotes)
     * @return A data object containing the verb, request byte buffer (538) and
     *         response size (4).
     * @throws IllegalArgumentException
     *             if an error occurs
     */
    public DxWireData constructGetDriverStartOption(String driverDn)
    {
        try
        {
            final int DSV_DRIVER_START_OPTION = 5;
            final int flags = 0;
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    538);
            final int curDnFormatFlags = getDnFormatFlags();

            // Same layout as the set request, but without the option word; the 4-byte reply is
            // read by extractDriverStartOption.
            DSWire.WPutInt32(bufStream, DSV_DRIVER_START_OPTION);
            DSWire.WPutInt32(bufStream, flags);
            DSWire.WPutInt32(bufStream, curDnFormatFlags);
            DSWire.WPutString(bufStream, driverDn);

            return new DxWireData(DSV_GET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 4);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Returns an integer containing the driver start option from the supplied
     * <b>resp</b> buffer.
     * 
     * 0 - manual start (default) 1 - automatic start with engine 2 - previous
     * state
     * 
     * @param resp
     *            byte buffer containing the response from the JCC
     * @param respSize
     *            number valid bytes returned by the server
     * @return a int containing the driver start option read from the resp
     *         buffer
     * 
     * @throws IllegalArgumentException
     *             if an error occurs
     */
    public int extractDriverStartOption(byte[] resp, int respSize)
    {
        return extractUint32(resp, respSize, 0);
    }

    /**
     * This method will return a buffer containing the bytes necessary to send
     * to the JCC to set the state of the driver start option flags on the
     * driver identified by the driverDn.
     * 
     * The state must be supplied in param state (an int equal to 0 - manual
     * start (default) 1 - automatic start with engine 2 - previous state The
     * driverDn is referred to using a String that is the relative DN to the
     * driver set container. By supplying a ".\" followed by a NULL-terminated
     * ASCII string, the relative path will be set to the root of the tree.
     * Specifying NULL for the <b>driverDn</b> causes a runtime exception.
     * <p>
     * <ul>
     * <li><b>Verb:</b> 120 - Administer Publisher Channel</li>
     * <li><b>Request:</b> 538 bytes Long enough to hold initializer field, flag
     * field, OpCode and NULL-terminated Unicode DN</li>
     * <li><b>Response:</b> 0</li>
     * </ul>
     * 
     * @param driverDn
     *            String containing the driver DN (must be a full dn without
     *            quotes, cannot be NULL)
     * @param driverStartOption
     *            int containing the desired driver start option of the driver
     * @param flag
     *            sent as the flags field (1 if true, 0 if false)
     * 
     * @return A data object containing the verb, request byte buffer (538) and
     *         response size (0).
     * 
     * @throws IllegalArgumentException
     *             if an error occurs
     */
    public DxWireData constructSetDriverStartOption(String driverDn,
            int driverStartOption, boolean flag)
    {
        try
        {
            final int DSV_DRIVER_START_OPTION = 5;
            // The boolean travels in the flags word as 1 or 0. The option value follows the header
            // and precedes the DN, as in constructSetDriverState.
            final int flagBoolVal = flag ? 0x1 : 0x0;

            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    538);
            final int dnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(bufStream, DSV_DRIVER_START_OPTION);
            DSWire.WPutInt32(bufStream, flagBoolVal);
            DSWire.WPutInt32(bufStream, dnFormatFlags);
            DSWire.WPutInt32(bufStream, driverStartOption);
            DSWire.WPutString(bufStream, driverDn);

            return new DxWireData(DSV_SET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 0);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Returns a buffer containing the bytes necessary to send to the JCC to
     * force a resynchronization of the state replication driver specified by
     * Driver Set.
     * <p>
     * The driverDn is referred to using a String that is the relative DN to the
     * driver set container. By supplying a ".\" followed by a NULL-terminated
     * ASCII string, the relative path will be set to the root of the tree.
     * Specifying NULL for the <b>driverdn</b> causes a runtime exception.
     * <p>
     * <ul>
     * <li><b>Verb:</b> 121 - Read Publisher Channel</li>
     * <li><b>Request:</b> 538 bytes</li>
     * <li><b>Response:</b> None</li>
     * </ul>
     * 
     * 
     * @param driverDn
     *            String containing the driver DN (must be a full dn without
     *            quotes)
     * 
     * @return A data object containing the verb, request byte buffer (538) and
     *         response size (0).
     */
    public DxWireData constructResyncDriver(String driverDn)
    {
        try
        {
            final int DSV_RESYNC_DRIVER = 3;
            final int resyncFlags = 0;
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    538);
            final int dnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(bufStream, DSV_RESYNC_DRIVER);
            // Flags 0 here, and the request ends at the DN.
            DSWire.WPutInt32(bufStream, resyncFlags);
            DSWire.WPutInt32(bufStream, dnFormatFlags);
            DSWire.WPutString(bufStream, driverDn);

            return new DxWireData(DSV_GET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 0);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Returns a buffer containing the bytes necessary to send to the JCC to
     * force a resynchronization of the state replication driver specified by
     * Driver Set, for the given replica.
     * <p>
     * The driverDn is referred to using a String that is the relative DN to the
     * driver set container. By supplying a ".\" followed by a NULL-terminated
     * ASCII string, the relative path will be set to the root of the tree.
     * Specifying NULL for the <b>driverdn</b> causes a runtime exception.
     * 
     * <ul>
     * <li><b>Verb:</b> 121 - Read Publisher Channel</li> <li><b>Request:
     * </b> 538 bytes</li>
     * <li><b>Response:</b> None</li>
     * </ul>
     * 
     * 
     * @param driverDn
     *            String containing the driver DN (must be a full dn without
     *            quotes)
     * @param replica
     *            int specifying which replica must be resynced
     * 
     * @return A data object containing the verb, request byte buffer (538) and
     *         response size (0).
     * 
     * @throws IllegalArgumentException
     *             if an error occurs
     */
    public DxWireData constructResyncDriver(String driverDn, int replica)
    {
        try
        {
            final int DSV_RESYNC_DRIVER = 3;
            // Flags is 1 in this overload, which also appends the replica word after aligning to 4
            // bytes. The overload without a replica sends 0 and stops at the DN.
            final int resyncFlags = 1;
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    538);
            final PositionOutputStream posStream = new PositionOutputStream(
                    bufStream);
            final int dnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(posStream, DSV_RESYNC_DRIVER);
            DSWire.WPutInt32(posStream, resyncFlags);
            DSWire.WPutInt32(posStream, dnFormatFlags);
            DSWire.WPutString(posStream, driverDn);
            DSWire.WPutAlign32(posStream);
            DSWire.WPutInt32(posStream, replica);

            return new DxWireData(DSV_GET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 0);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Sets the driver cache limit for the driver with the given Distribution
     * Name.
     * <ul>
     * <li><b>Verb:</b> 120 - Administer Publisher Channel</li>
     * <li><b>Request:</b> 538 bytes</li>
     * <li><b>Response:</b> None</li>
     * </ul>
     * 
     * 
     * @param driverDn
     *            the Distribution Name of the driver
     * @param limitValue
     *            int containing the cache limit
     * 
     * @return A data object containing the verb, request byte buffer (538) and
     *         response size (0).
     * 
     * @throws IllegalArgumentException
     *             if an error occurs
     */
    public DxWireData constructSetDriverCacheLimit(String driverDn,
            int limitValue)
    {
        try
        {
            final int DSV_DRIVER_CACHE_LIMIT = 6;
            final int flags = 0;
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    538);
            final int dnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(bufStream, DSV_DRIVER_CACHE_LIMIT);
            DSWire.WPutInt32(bufStream, flags);
            DSWire.WPutInt32(bufStream, dnFormatFlags);
            // The limit word comes before the DN, as the state word does in
            // constructSetDriverState. The matching get request omits it and expects a 4-byte
            // reply.
            DSWire.WPutInt32(bufStream, limitValue);
            DSWire.WPutString(bufStream, driverDn);

            return new DxWireData(DSV_SET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 0);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Gets the driver cache limit for the driver with the given Distribution
     * Name.
     * <p>
     * <ul>
     * <li><b>Verb:</b> 121 - Read Publisher Channel</li>
     * <li><b>Request:</b> 538 bytes</li>
     * <li><b>Response:</b> 4 bytes</li>
     * </ul>
     * 
     * @param driverDn
     *            the Distribution Name of the driver
     * 
     * @return A data object containing the verb, request byte buffer (538) and
     *         response size (4).
     * 
     * @throws IllegalArgumentException
     *             if an error occurs
     */
    public DxWireData constructGetDriverCacheLimit(String driverDn)
    {
        try
        {
            final int DSV_DRIVER_CACHE_LIMIT = 6;
            final int flags = 0;
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    538);
            final int dnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(bufStream, DSV_DRIVER_CACHE_LIMIT);
            DSWire.WPutInt32(bufStream, flags);
            DSWire.WPutInt32(bufStream, dnFormatFlags);
            DSWire.WPutString(bufStream, driverDn);

            return new DxWireData(DSV_GET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 4);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Returns an integer containing the driver cache limit from the supplied
     * <b>resp</b> buffer.
     * 
     * @param resp
     *            byte buffer containing the response from the JCC
     * @param respSize
     *            number valid bytes returned by the server
     * @return a int containing driver cache limit
     * 
     */
    public int extractDriverCacheLimit(byte[] resp, int respSize)
    {
        return extractUint32(resp, respSize, 0);
    }

    /**
     * This method will return a buffer containing the bytes necessary to send
     * to the JCC to request a migration of a binary dll to the specified
     * channel.
     * <p>
     * <ul>
     * <li><b>Verb:</b>120 - Administer Publisher Channel</li>
     * <li><b>Request:</b>
     * <ul>
     * executable size + 542
     * </ul>
     * <ul>
     * the string (executable name)
     * </ul>
     * <ul>
     * pad around the string
     * </ul>
     * <ul>
     * data (dll/exe) bytes
     * </ul>
     * </li>
     * <li><b>Response:</b> None</li>
     * </ul>
     * 
     * @param name
     *            the destination resource name (just the name no path info).
     * @param data
     *            the dll/exe bytes
     * 
     * @return A data object containing the verb, request byte buffer and
     *         response size (0).
     * 
     * @throws IllegalArgumentException
     *             if an error occurs
     */
    public DxWireData constructMigrateApp(String name, byte[] data)
    {
        try
        {
            final int DSV_MIGRATE_APP = 7;
            final int flags = 0;
            // data must be non-null. 542 plus the payload length is only a starting capacity.
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    542 + data.length);
            final PositionOutputStream posStream = new PositionOutputStream(
                    bufStream);
            final int dnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(posStream, DSV_MIGRATE_APP);
            DSWire.WPutInt32(posStream, flags);
            DSWire.WPutInt32(posStream, dnFormatFlags);
            DSWire.WPutString(posStream, name);
            // The payload starts on a 4-byte boundary after the name.
            DSWire.WPutAlign32(posStream);
            DSWire.WPutData(posStream, data);

            return new DxWireData(DSV_SET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 0);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Sets the driver&apos;s shim password. This information is persisted
     * over shim and engine startups. This method requires 'Write' rights to the
     * driver object.
     * 
     * <p>
     * <ul>
     * <li><b>Verb:</b> 120 - Administer Publisher Channel</li>
     * <li><b>Request:</b> (max) 542 bytes</li>
     * <li><b>Response:</b> None</li>
     * </ul>
     * 
     * @param driverDn
     *            the Distribution Name of the driver
     * @param shimPassword
     *            driver&apos;s shim password
     * @param isASCII
     *            indicates if the password is in ascii or if it is UTF-8
     * 
     * @return A data object containing the verb, request byte buffer (542) and
     *         response size (0).
     * 
     * @throws IllegalArgumentException
     *             if an error occurs
     */
    public DxWireData constructSetShimPassword(String driverDn,
            String shimPassword, boolean isASCII)
    {
        try
        {
            final int DSV_SHIM_PASSWORD = 9;
            // The type word also selects the encoding. 0 means the NUL-terminated ASCII form and 2
            // means UTF-8 with no terminator. constructResetShimPassword sends 1.
            final int passwordType = isASCII ? 0 : 2;
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    542 + shimPassword.length());
            final PositionOutputStream posStream = new PositionOutputStream(
                    bufStream);
            byte[] bytePassword;
            final int dnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(posStream, DSV_SHIM_PASSWORD);
            DSWire.WPutInt32(posStream, passwordType);
            DSWire.WPutInt32(posStream, dnFormatFlags);
            DSWire.WPutString(posStream, driverDn);
            DSWire.WPutAlign32(posStream);
            if (isASCII)
            {
                // ASCII passwords are sent NUL-terminated
                byte[] passwordBytes = shimPassword.getBytes();
                byte[] terminatedBytes = new byte[passwordBytes.length + 1];
                System.arraycopy(passwordBytes, 0, terminatedBytes, 0, passwordBytes.length);
                terminatedBytes[passwordBytes.length] = 0;
                bytePassword = terminatedBytes;
            }
            else
            {
                // The UTF-8 form is sent without a terminating NUL.
                bytePassword = shimPassword.getBytes("UTF-8");
            }
            DSWire.WPutData(posStream, bytePassword);

            return new DxWireData(DSV_SET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 0);
        }
        catch (UnsupportedEncodingException ex)
        {
            // UnsupportedEncodingException is a subclass of IOException. Its handler has to stay
            // ahead of the IOException one, or the code no longer compiles.
            throw new IllegalArgumentException(ex.toString());
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Resets the driver&apos;s shim password to blank. This method requires
     * 'Write' rights to the driver object.
     * 
     * <p>
     * <ul>
     * <li><b>Verb:</b> 120 - Administer Publisher Channel</li>
     * <li><b>Request:</b> (max) 542 bytes</li>
     * <li><b>Response:</b> None</li>
     * </ul>
     * 
     * @param driverDn
     *            the Distribution Name of the driver to be reset
     * 
     * @return A data object containing the verb, request byte buffer (542) and
     *         response size (0).
     * 
     * @throws IllegalArgumentException
     *             if an error occurs
     */
    public DxWireData constructResetShimPassword(String driverDn)
    {
        try
        {
            final int DSV_SHIM_PASSWORD = 9;
            final int passwordType = 1;
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    542);
            final int dnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(bufStream, DSV_SHIM_PASSWORD);
            DSWire.WPutInt32(bufStream, passwordType);
            DSWire.WPutInt32(bufStream, dnFormatFlags);
            DSWire.WPutString(bufStream, driverDn);

            return new DxWireData(DSV_SET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 0);
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Gets the current DirXML version number.
     * 
     * <p>
     * <ul>
     * <li><b>Verb:</b> 121 - Read Publisher Channel</li>
     * <li><b>Request:</b> (max) 8 bytes</li>
     * <li><b>Response:</b> 4 bytes contains version number</li>
     * </ul>
     * 
     * @return A data object containing the verb, request byte buffer (8) and
     *         response size (4).
     * 
     * @throws IllegalArgumentException
     *             if an error occurs
     */
    public DxWireData constructGetDirXMLVersion()
    {
        try
        {
            final int DSV_GET_DIRXML_VERSION = 14;
            final int flags = 0;
            // The request is three words, 12 bytes, so the stream outgrows the hint of 8. The
            // 4-byte reply is read by extractDirXMLVersion.
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(8);

            final int dnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(bufStream, DSV_GET_DIRXML_VERSION);
            DSWire.WPutInt32(bufStream, flags);
            DSWire.WPutInt32(bufStream, dnFormatFlags);

            return new DxWireData(DSV_GET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 4);
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Returns the DirXML version number extracted from the supplied resp
     * buffer.
     * 
     * @param resp
     *            buffer containing the response
     * 
     * @param respSize
     *            number valid bytes returned by the server
     * 
     * @return a int containing the version number
     */
    public int extractDirXMLVersion(final byte resp[], final int respSize)
    {
        return extractUint32(resp, respSize, 0);
    }

    /**
     * This method sets the collection events to log for the driver specified by
     * driverDn.
     * 
     * @param driverDn
     *            the Distribution Name of the driver to receive the events
     * @param event
     *            ints of collection of events to log
     * 
     * @return A data object containing the verb, request byte buffer and
     *         response size (0).
     * 
     */
    public DxWireData constructSetLogEvents(String driverDn, int[] event)
    {
        try
        {
            final int DSV_LOG_EVENTS = 10;
            final int flags = 0;
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    578);
            final PositionOutputStream posStream = new PositionOutputStream(
                    bufStream);
            final int dnFormatFlags = getDnFormatFlags();
            final int addEvent = 0x0;

            DSWire.WPutInt32(posStream, DSV_LOG_EVENTS);
            DSWire.WPutInt32(posStream, flags);
            DSWire.WPutInt32(posStream, dnFormatFlags);
            DSWire.WPutString(posStream, driverDn);
            DSWire.WPutAlign32(posStream);
            // After the aligned DN come a 0 word, the event count, and then one word per event.
            // Three events add 2 + 3 = 5 words, or 20 bytes. An empty array sends a count of 0 and
            // no entries. A null array throws NullPointerException at event.length.
            DSWire.WPutInt32(posStream, addEvent);
            DSWire.WPutInt32(posStream, event.length);

            for (int i = 0; i < event.length; ++i)
            {
                DSWire.WPutInt32(posStream, event[i]);
            }

            return new DxWireData(DSV_SET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 0);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * This method resets the collection of events to log for the driver
     * specified by driverDn to the default events.
     * 
     * @param driverDn
     *            the Distribution Name of the driver to receive the events
     * 
     * @return A data object containing the verb, request byte buffer and
     *         response size (0).
     * 
     */
    public DxWireData constructResetLogEvents(String driverDn)
    {
        try
        {
            final int DSV_LOG_EVENTS = 10;
            final int flags = 0;
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    578);
            final PositionOutputStream posStream = new PositionOutputStream(
                    bufStream);
            final int dnFormatFlags = getDnFormatFlags();
            final int addEvent = 0x0;
            final int defaultEvent = 0x1;

            DSWire.WPutInt32(posStream, DSV_LOG_EVENTS);
            DSWire.WPutInt32(posStream, flags);
            DSWire.WPutInt32(posStream, dnFormatFlags);
            DSWire.WPutString(posStream, driverDn);
            DSWire.WPutAlign32(posStream);

            // Writes 1 and then 0 in the two positions where constructSetLogEvents writes 0 and
            // the event count. No event list follows.
            DSWire.WPutInt32(posStream, defaultEvent);
            DSWire.WPutInt32(posStream, addEvent);

            return new DxWireData(DSV_SET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 0);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Returns a buffer containing the bytes necessary to send to the JCC to
     * request that the password for the specified object <b>objectDn</b>
     * be remotely compared against the supplied <b>password</b> string.
     * <p>
     * <ul>
     * <li><b>Verb:</b> 121 - Read Publisher Channel</li>
     * <li><b>Request:</b> 1068 bytes</li>
     * <li><b>Response:</b> Int containing result</li>
     * </ul>
     * 
     * @param objectDn
     *            String containing the DN object to be checked (must be a full
     *            DN without quotes)
     * @param password
     *            String containing the password to be checked
     * 
     * @return A data object containing the verb, request byte buffer (1068) and
     *         response size (8).
     */
    public DxWireData constructCheckObjectPassword(String objectDn, String password)
    {
        try
        {
            final int DSV_CHECK_OBJECT_PASSWORD = 15;
            final int flags = 0;

            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    1068);
            final PositionOutputStream posStream = new PositionOutputStream(
                    bufStream);
            final int dnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(posStream, DSV_CHECK_OBJECT_PASSWORD);
            DSWire.WPutInt32(posStream, flags);
            DSWire.WPutInt32(posStream, dnFormatFlags);
            // Both strings are followed by 4-byte padding, and a second copy of the DN format
            // flags is written before the password string. The caller must provide an 8-byte reply
            // buffer, of which extractCheckObjectPasswordResult reads only the word at offset 0.
            DSWire.WPutString(posStream, objectDn);
            DSWire.WPutAlign32(posStream);
            DSWire.WPutInt32(posStream, dnFormatFlags);
            DSWire.WPutString(posStream, password);
            DSWire.WPutAlign32(posStream);

            return new DxWireData(DSV_GET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 8);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Returns an int containing the comparison result from the supplied
     * <b>resp</b> buffer.
     * 
     * @param resp
     *            byte buffer containing the response from the JCC
     * @param respSize
     *            number valid bytes returned by the server
     * @return a int containing the comparison result from the response buffer
     */
    public int extractCheckObjectPasswordResult(byte[] resp, int respSize)
    {
        return extractUint32(resp, respSize, 0);
    }

    /**
     * Generate a wire verb to initialize a collection object
     * (RCollection<DriverObject>) on the server.
     * <p>
     * <ul>
     * <li><b>Verb:</b> 120 - Administer Publisher Channel</li>
     * <li><b>Request:</b> 526 bytes</li>
     * <li><b>Response:</b> None</li>
     * </ul>
     * 
     * 
     * @param driverDn
     *            String containing the driver dn (must be a full DN without
     *            quotes)
     * 
     * @return A data object containing the verb, request byte buffer and
     *         response size (0).
     * 
     * @throws IllegalArgumentException
     *             if an error occurs
     */
    public DxWireData constructInitDriverObject(String driverDn)
    {
        try
        {
            final int DSV_INIT_DRIVER_OBJECT = 16;
            final int flags = 0;

            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    526);
            final PositionOutputStream posStream = new PositionOutputStream(
                    bufStream);
            final int dnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(posStream, DSV_INIT_DRIVER_OBJECT);
            DSWire.WPutInt32(posStream, flags);
            DSWire.WPutInt32(posStream, dnFormatFlags);
            // Header plus DN only. Nothing follows the string, so no padding is added.
            DSWire.WPutString(posStream, driverDn);

            return new DxWireData(DSV_SET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 0);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Sets the driver&apos;s named password. This information is persisted
     * over shim and engine startups. This method requires 'Write' rights to the
     * NDAP Password object for the given driver.
     * 
     * <p>
     * <ul>
     * <li><b>Verb:</b> 120 - Administer Publisher Channel</li>
     * <li><b>Request:</b> (max) 542 bytes</li>
     * <li><b>Response:</b> None</li>
     * </ul>
     * 
     * @param driverDn
     *            the Distribution Name of the driver
     * @param userName
     *            name of the password entry
     * @param password
     *            the password
     * 
     * @return A data object containing the verb, request byte buffer (542) and
     *         response size (0).
     * 
     * @throws IllegalArgumentException
     *             if an error occurs
     */
    public DxWireData constructSetNamedPassword(String driverDn,
            String userName, String password)
    {
        return constructSetNamedPassword(driverDn, userName, password, null);
    }

    /**
     * Sets the driver&apos;s named password. This information is persisted
     * over shim and engine startups. This method requires 'Write' rights to the
     * NDAP Password object for the given driver.
     * 
     * <p>
     * <ul>
     * <li><b>Verb:</b> 120 - Administer Publisher Channel</li>
     * <li><b>Request:</b> (max) 542 bytes</li>
     * <li><b>Response:</b> None</li>
     * </ul>
     * 
     * @param driverDn
     *            the Distribution Name of the driver
     * @param userName
     *            name of the password entry
     * @param password
     *            the password
     * @param description
     *            description (ok to be null)
     * 
     * @return A data object containing the verb, request byte buffer (542) and
     *         response size (0).
     * 
     * @throws IllegalArgumentException
     *             if an error occurs
     */
    public DxWireData constructSetNamedPassword(String driverDn,
            String userName, String password, String description)
    {
        try
        {
            final int DSV_NAMED_PASSWORD = 17;
            // A null description selects type 0, and only the name and password fields are
            // written. Any non-null description, even an empty one, selects type 4 and adds a
            // third aligned data field.
            final int passwordType = (description == null) ? 0 : 4;
            // The capacity uses char counts, which understate UTF-8 byte lengths for non-ASCII
            // text. ByteArrayOutputStream grows as needed, so this only affects reallocation.
            // userName and password must be non-null, because length() is called on both here.
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    542 + userName.length() + password.length());
            final PositionOutputStream posStream = new PositionOutputStream(
                    bufStream);
            final int dnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(posStream, DSV_NAMED_PASSWORD);
            DSWire.WPutInt32(posStream, passwordType);
            DSWire.WPutInt32(posStream, dnFormatFlags);
            DSWire.WPutString(posStream, driverDn);
            // Each data field after the DN starts on a 4-byte boundary. That is why these writes
            // go through a PositionOutputStream: WPutAlign32 pads from its current position.
            DSWire.WPutAlign32(posStream);

            DSWire.WPutData(posStream, userName.getBytes("UTF-8"));

            DSWire.WPutAlign32(posStream);

            DSWire.WPutData(posStream, password.getBytes("UTF-8"));

            if ((passwordType == 4) && (description != null))
            {
                DSWire.WPutAlign32(posStream);
                DSWire.WPutData(posStream, description.getBytes("UTF-8"));
            }

            return new DxWireData(DSV_SET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 0);
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Resets a single named password entry for a driver. This method requires
     * 'Write' rights to the NDAP Password object for the given driver.
     * 
     * <p>
     * <ul>
     * <li><b>Verb:</b> 120 - Administer Publisher Channel</li>
     * <li><b>Request:</b> (max) 542 bytes</li>
     * <li><b>Response:</b> None</li>
     * </ul>
     * 
     * @param driverDn
     *            the Distribution Name of the driver
     * @param userName
     *            name of the password entry to be reset
     * 
     * @return A data object containing the verb, request byte buffer (542) and
     *         response size (0).
     * 
     * @throws IllegalArgumentException
     *             if an error occurs
     */
    public DxWireData constructResetNamedPassword(String driverDn,
            String userName)
    {
        try
        {
            final int DSV_NAMED_PASSWORD = 17;
            // All named-password sub-operations share opcode 17 and differ only in this word. 0 or
            // 4 sets, 1 resets one entry, 2 resets all, and 3 or 5 lists.
            final int passwordType = 1;
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    542 + userName.length());
            final PositionOutputStream posStream = new PositionOutputStream(
                    bufStream);
            final int dnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(posStream, DSV_NAMED_PASSWORD);
            DSWire.WPutInt32(posStream, passwordType);
            DSWire.WPutInt32(posStream, dnFormatFlags);
            DSWire.WPutString(posStream, driverDn);
            DSWire.WPutAlign32(posStream);

            DSWire.WPutData(posStream, userName.getBytes("UTF-8"));

            return new DxWireData(DSV_SET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 0);
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Resets all named password entries for a driver. This method requires
     * 'Write' rights to the NDAP Password object for the given driver.
     * 
     * <p>
     * <ul>
     * <li><b>Verb:</b> 120 - Administer Publisher Channel</li>
     * <li><b>Request:</b> (max) 542 bytes</li>
     * <li><b>Response:</b> None</li>
     * </ul>
     * 
     * @param driverDn
     *            the Distribution Name of the driver to be reset
     * 
     * @return A data object containing the verb, request byte buffer (542) and
     *         response size (0).
     * 
     * @throws IllegalArgumentException
     *             if an error occurs
     */
    public DxWireData constructResetAllNamedPasswords(String driverDn)
    {
        try
        {
            final int DSV_NAMED_PASSWORD = 17;
            final int passwordType = 2;
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    542);
            final PositionOutputStream posStream = new PositionOutputStream(
                    bufStream);
            final int dnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(posStream, DSV_NAMED_PASSWORD);
            DSWire.WPutInt32(posStream, passwordType);
            DSWire.WPutInt32(posStream, dnFormatFlags);
            DSWire.WPutString(posStream, driverDn);

            return new DxWireData(DSV_SET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 0);
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * List the Named Password Information (available using only rights to the
     * driver object). To get the names and descriptions of each Password
     * object, <B>READ</B> rights are required to read the NDAP Password
     * object for the given driver. This method requires 'Browse' rights to the
     * NDAP Password object for the given driver.<br>
     * (<b>Use constructListNamedPasswords_v5 to also get descriptions</b>)
     * <p>
     * The response size argument indicates the <b>minimum</b> size of the
     * response buffer; 8 bytes are added for the size and count header.
     * 
     * <p>
     * <ul>
     * <li><b>Verb:</b> 120 - Administer Publisher Channel</li>
     * <li><b>Request:</b> (max) 542 bytes</li>
     * <li><b>Response:</b> Long</li>
     * </ul>
     * 
     * @param driverDn
     *            the Distribution Name of the driver
     * @param respSize
     *            minimum size of response buffer
     * 
     * @return A data object containing the verb, request byte buffer (542) and
     *         response size (<b>respSize</b> + 8).
     * 
     * @throws IllegalArgumentException
     *             if an error occurs
     */
    public DxWireData constructListNamedPasswords(String driverDn, int respSize)
    {
        return iConstructListNamedPasswords(driverDn, respSize, 3);
    }

    /**
     * List the Named Password Information (available using only rights to the
     * driver object). To get the names and descriptions of each Password
     * object, <B>READ</B> rights are required to read the NDAP Password
     * object for the given driver. This method requires 'Browse' rights to the
     * NDAP Password object for the given driver.
     * <p>
     * The response size argument indicates the <b>minimum</b> size of the
     * response buffer; 8 bytes are added for the size and count header.
     * 
     * <p>
     * <ul>
     * <li><b>Verb:</b> 120 - Administer Publisher Channel</li>
     * <li><b>Request:</b> (max) 542 bytes</li>
     * <li><b>Response:</b> Long</li>
     * </ul>
     * 
     * @param driverDn
     *            the Distribution Name of the driver
     * @param respSize
     *            minimum size of response buffer
     * 
     * @return A data object containing the verb, request byte buffer (542) and
     *         response size (<b>respSize</b> + 8).
     * 
     * @throws IllegalArgumentException
     *             if an error occurs
     */
    public DxWireData constructListNamedPasswords_v5(String driverDn, int respSize)
    {
        return iConstructListNamedPasswords(driverDn, respSize, 5);
    }

    /**
     * passwordType goes into the second word as the sub-operation: 3 for the plain listing, 5 for
     * the listing with descriptions. extractPasswordName walks one field per entry and
     * extractPasswordNameAndDesc walks two, so each reply must be read with the matching
     * extractor.
     */
    private DxWireData iConstructListNamedPasswords(String driverDn,
            int respSize, int passwordType)
    {
        try
        {
            final int DSV_NAMED_PASSWORD = 17;
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    542);
            final PositionOutputStream posStream = new PositionOutputStream(
                    bufStream);
            final int dnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(posStream, DSV_NAMED_PASSWORD);
            DSWire.WPutInt32(posStream, passwordType);
            DSWire.WPutInt32(posStream, dnFormatFlags);
            DSWire.WPutString(posStream, driverDn);

            // The 8 extra bytes cover the size and count words at the head of the reply. For
            // example, respSize 1024 asks for a 1032-byte buffer. A respSize within 8 of
            // Integer.MAX_VALUE wraps to a negative size.
            return new DxWireData(DSV_SET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 8 + respSize);
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * extract size information
     */
    public int extractNamedPasswordsSize(byte[] resp, int respSize)
    {
        // Offset 0 of a named-password listing reply holds the size word.
        return extractUint32(resp, respSize, 0);
    }

    /**
     * extract count of named password entries
     */
    public int extractNamedPasswordsCount(byte[] resp, int respSize)
    {
        // Offset 4 holds the entry count; both name extractors check idx against it.
        return extractUint32(resp, respSize, 4);
    }

    /**
     * extract password name
     */
    public String extractPasswordName(byte[] resp, int respSize, int idx)
    {
        try
        {

            final int numEntries = extractNamedPasswordsCount(resp, respSize);

            // An idx outside [0, count) returns null without touching the entries. A count of 0
            // therefore always yields null.
            if ((idx < 0) || (idx >= numEntries))
            {
                return null;
            }
            // Reply layout: a 4-byte size word and a 4-byte entry count, then one entry per name.
            // Each entry is a 4-byte length followed by that many UTF-8 bytes, padded to the next
            // multiple of 4. The walk starts just past the 8-byte header.
            int pos = 8;
            while (idx >= 0)
            {
                int len = extractUint32(resp, respSize, pos);
                pos += 4;
                if (idx == 0)
                {
                    return new String(resp, pos, len, "UTF-8");
                }
                // entries are padded to a 4 byte boundary
                pos += len + 3;
                // Adding 3 and then clearing the low two bits rounds up to a 4-byte boundary. With
                // pos 12 and len 5, 12 + 5 + 3 = 20 and 20 & ~3 = 20, which is where the next
                // length word starts. With len 8, 23 & ~3 also gives 20, so an entry that is
                // already aligned gains no padding.
                pos = pos & ~3;
                --idx;
            }
            // The loop returns as soon as idx reaches 0, and idx starts at 0 or above, so this
            // line only satisfies the compiler.
            return null;
        }
        catch (IndexOutOfBoundsException | IllegalArgumentException ex)
        {
            // Bad extraction size, return null
        }
        catch (UnsupportedEncodingException ex)
        {
            // UTF-8 encoding problem. Shouldn't happen.
        }
        // Reached after a length word or name past the received bytes, or an encoding failure. All
        // end in null rather than an exception.
        return null;
    }

    /**
     * extract password name and description
     */
    public String[] extractPasswordNameAndDesc(byte[] resp, int respSize,
            int idx)
    {
        try
        {

            final int numEntries = extractNamedPasswordsCount(resp, respSize);

            if ((idx < 0) || (idx >= numEntries))
            {
                return null;
            }
            // A v5 entry holds two length-prefixed, 4-byte-padded UTF-8 fields, the name and then
            // the description. They follow the same 8-byte size-and-count header.
            int pos = 8;
            while (idx >= 0)
            {
                int len = extractUint32(resp, respSize, pos);
                pos += 4;
                if (idx == 0)
                {
                    String[] nameAndDesc = new String[2];
                    nameAndDesc[0] = new String(resp, pos, len, "UTF-8");
                    // The description's length word starts at the first 4-byte boundary after the
                    // name.
                    pos += len;
                    pos += 3;
                    pos = pos & ~3;
                    len = extractUint32(resp, respSize, pos);
                    pos += 4;
                    nameAndDesc[1] = new String(resp, pos, len, "UTF-8");
                    // Element 0 is the name and element 1 the description. A zero-length
                    // description comes back as an empty string, not null.
                    return nameAndDesc;
                }
                // Skipping an entry means stepping over both fields. The code pads past the name,
                // reads the description length, and then pads past the description.
                pos += len + 3;
                pos = pos & ~3;
                len = extractUint32(resp, respSize, pos);
                pos += 4;
                pos += len + 3;
                pos = pos & ~3;
                --idx;
            }
            return null;
        }
        catch (IndexOutOfBoundsException | IllegalArgumentException ex)
        {
            // Bad extraction size, return null
        }
        catch (UnsupportedEncodingException ex)
        {
            // UTF-8 encoding problem. Shouldn't happen.
        }
        return null;
    }

    /**
     * Constructs a request that reads the supplied driver's cache. In order to
     * read the content of the cache, the caller must supply the desired size
     * and position that is a contiguous collection of object in the main driver
     * cache.
     * <p>
     * <ul>
     * <li><b>Verb:</b> 120 - Administer Publisher Channel</li>
     * <li><b>Request:</b> driver DN, respSize, positionToken and digest</li>
     * <li><b>Response:</b> handle, size and positionToken (12 bytes)</li>
     * </ul>
     * 
     * @param driverDn
     *            String containing DriverDN of cache to query
     * @param respSize
     *            int containing number of valid bytes to expect in resp buffer
     *            when extracting the results.
     * @param positionToken
     *            int containing starting bookmark for the collection of objects
     *            to return back to the caller.
     * @param digest
     *            int digest value
     * 
     * @return A data object containing the verb, request byte buffer and
     *         response size 12.
     * 
     */
    public DxWireData constructReadDriverCache(String driverDn, int respSize,
            int positionToken, int digest)
    {
        try
        {
            final int DSV_DRIVER_CACHE_UTIL = 18;
            final int READ_DRIVER_CACHE = 0x0;
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    538);
            final PositionOutputStream posStream = new PositionOutputStream(
                    bufStream);
            final int dnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(posStream, DSV_DRIVER_CACHE_UTIL);
            // Under opcode 18, sub-operation 0 reads and 1 deletes. The three trailing words
            // follow the aligned DN. The reply is 12 bytes: handle at 0, size at 4 and position
            // token at 8.
            DSWire.WPutInt32(posStream, READ_DRIVER_CACHE);
            DSWire.WPutInt32(posStream, dnFormatFlags);
            DSWire.WPutString(posStream, driverDn);
            DSWire.WPutAlign32(posStream);
            DSWire.WPutInt32(posStream, respSize);
            DSWire.WPutInt32(posStream, positionToken);
            DSWire.WPutInt32(posStream, digest);

            return new DxWireData(DSV_SET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 12);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Extracts the chunk handle for results of read cache
     * (constructReadDriverCache) operation.
     * 
     * @param resp
     *            byte buffer containing the response from the JCC.
     * @param respSize
     *            number valid bytes returned by the server.
     * 
     * @return the chunk handle for accessing result bytes of read cache
     *         commands.
     * 
     */
    public int extractReadDriverCacheResultHandle(byte[] resp, int respSize)
    {
        return extractUint32(resp, respSize, 0);
    }

    /**
     * Extracts the result size for results of read cache
     * (constructReadDriverCache) operation.
     * 
     * @param resp
     *            byte buffer containing the response from the JCC.
     * @param respSize
     *            number valid bytes returned by the server.
     * 
     * @return the size in bytes of the operations results.
     * 
     */
    public int extractReadDriverCacheResultSize(byte[] resp, int respSize)
    {
        return extractUint32(resp, respSize, 4);
    }

    /**
     * Extracts the position token for results of read cache
     * (constructReadDriverCache) operation.
     * 
     * @param resp
     *            byte buffer containing the response from the JCC.
     * @param respSize
     *            number valid bytes returned by the server.
     * 
     * @return the position token of the operations results.
     * 
     */
    public int extractReadDriverCachePositionToken(byte[] resp, int respSize)
    {
        return extractUint32(resp, respSize, 8);
    }

    /**
     * Constructs a request that deletes the desired range of unmatched object
     * from the supplied drivers cache. The range of object to deleted is
     * supplied using a single object identifier (either Association or an IDTT
     * value), the number of contiguous object from respSize the initial object
     * in the range, and a digest to prevent from modifying unknown object.
     * Failure to supply a correct value can cause unintended object to be
     * deleted from the cache.
     * <p>
     * <ul>
     * <li><b>Verb:</b> 120 - Administer Publisher Channel</li>
     * <li><b>Request:</b> (param 544 bytes + digest 32 bytes)</li>
     * <li><b>Response:</b> None</li>
     * </ul>
     * 
     * @param driverDn
     *            String containing DriverDN.
     * @param respSize
     *            int containing size of Number of object to delete.
     * @param referalObject
     *            first object of range (either Association or an IDTT value).
     * @param digest
     *            digest string (null or empty sends a zero value)
     * @return A data object containing the verb, request byte buffer and
     *         response size (0).
     */
    public DxWireData constructDeleteDriverCache(String driverDn,
            int respSize, int referalObject, String digest)
    {
        try
        {
            final int DSV_DRIVER_CACHE_UTIL = 18;
            final int DELETE_DRIVER_CACHE_OBJECT = 0x1;
            final ByteArrayOutputStream bufStream = new ByteArrayOutputStream(
                    538);
            final PositionOutputStream posStream = new PositionOutputStream(
                    bufStream);
            final int dnFormatFlags = getDnFormatFlags();

            DSWire.WPutInt32(posStream, DSV_DRIVER_CACHE_UTIL);
            DSWire.WPutInt32(posStream, DELETE_DRIVER_CACHE_OBJECT);
            DSWire.WPutInt32(posStream, dnFormatFlags);
            DSWire.WPutString(posStream, driverDn);
            DSWire.WPutAlign32(posStream);
            // The count and the first-object identifier follow the aligned DN, in this order.
            DSWire.WPutInt32(posStream, respSize);
            DSWire.WPutInt32(posStream, referalObject);
            // A null or empty digest is sent as a single zero word; otherwise its UTF-8 bytes go
            // out as a data field. The null test comes first, so length() is never called on null.
            if (digest == null || digest.length() == 0)
            {
                DSWire.WPutInt32(posStream, 0);
            }
            else
            {
                byte[] bytedigest = digest.getBytes("UTF-8");
                DSWire.WPutData(posStream, bytedigest);
            }

            return new DxWireData(DSV_SET_REPLICATION_FILTER, bufStream
                    .toByteArray(), 0);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * ********************************************************** Private
     * Methods:
     * ********************************************************
     * 
     * General Private Methods ***********************
     */

    /**
     * This method extracts an unsigned four byte integer that is pointed to by
     * <b>idx</b> in the returned response buffer.
     * 
     * @param resp
     *            byte buffer containing the response from the JCC
     * @param respSize
     *            number valid bytes returned by the server
     * @param idx
     *            index into the resp buffer where the four byte integer exists
     * @return an unsigned four byte integer
     */
    private int extractUint32(byte resp[], int respSize, int idx)
    {
        // The stream is bounded by respSize, so bytes past the count the server reported are never
        // read, however long resp is. skip stops at that bound, so an idx at or beyond respSize
        // leaves nothing for WGetInt32 to read. The value comes back as a Java int, so a word with
        // its top bit set reads as negative.
        try
        {
            final ByteArrayInputStream bufStream = new ByteArrayInputStream(
                    resp, 0, respSize);
            if (idx > 0)
            {
                bufStream.skip(idx);
            }
            return DSWire.WGetInt32(bufStream);
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }

    }

}
