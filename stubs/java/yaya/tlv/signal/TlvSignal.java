// Small working replacement of the maker's TLV library (not to be had here), written from the SDK's
// callers: a signal has a header (message id, message code) and its fields, marked with @Tag, go
// to bytes and back. Frame: [int length of the rest][int msgCode][long messageId] then per field
// [short tag][int length][value]; a null field is left out. The message code is the class's @Code.
package yaya.tlv.signal;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.IntFunction;

public abstract class TlvSignal {

    /** Message code of a signal class. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Code {
        int value();
    }

    /** Tag of a field that goes on the wire. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Tag {
        int value();
    }

    public static class Header {
        private final long messageId;
        private final Integer msgCode;

        public Header(long messageId, Integer msgCode) {
            this.messageId = messageId;
            this.msgCode = msgCode;
        }

        public long getMessageId() {
            return messageId;
        }

        public Integer getMsgCode() {
            return msgCode;
        }
    }

    private Header header;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    /** The class's message code, or -1 without @Code. */
    public static int codeOf(Class<?> type) {
        Code code = type.getAnnotation(Code.class);
        return code == null ? -1 : code.value();
    }

    /** The whole frame, length prefix included. A signal without header goes out with id 0. */
    public byte[] encode() {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(body);
            out.writeInt(codeOf(getClass()));
            out.writeLong(header == null ? 0 : header.getMessageId());
            for (Field f : fields(getClass())) {
                byte[] value = toBytes(f.get(this));
                if (value != null) {
                    out.writeShort(f.getAnnotation(Tag.class).value());
                    out.writeInt(value.length);
                    out.write(value);
                }
            }
            byte[] rest = body.toByteArray();
            return ByteBuffer.allocate(4 + rest.length).putInt(rest.length).put(rest).array();
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a frame made by encode; classes gives the class of a message code (null: unknown). */
    public static TlvSignal decode(byte[] frame, IntFunction<Class<? extends TlvSignal>> classes) {
        ByteBuffer in = ByteBuffer.wrap(frame);
        int length = in.getInt();
        if (length != frame.length - 4) {
            throw new IllegalArgumentException("bad frame length " + length);
        }
        int code = in.getInt();
        long messageId = in.getLong();
        Class<? extends TlvSignal> type = classes.apply(code);
        if (type == null) {
            throw new IllegalArgumentException("unknown message code " + code);
        }
        try {
            TlvSignal signal = type.getDeclaredConstructor().newInstance();
            signal.setHeader(new Header(messageId, code));
            Field[] fields = fields(type);
            while (in.hasRemaining()) {
                int tag = in.getShort();
                byte[] value = new byte[in.getInt()];
                in.get(value);
                for (Field f : fields) {
                    if (f.getAnnotation(Tag.class).value() == tag) {
                        f.set(signal, fromBytes(f.getType(), value));
                    }
                }
            }
            return signal;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Field[] fields(Class<?> type) {
        return Arrays.stream(type.getDeclaredFields())
                .filter(f -> f.isAnnotationPresent(Tag.class) && !Modifier.isStatic(f.getModifiers()))
                .peek(f -> f.setAccessible(true)).toArray(Field[]::new);
    }

    private static byte[] toBytes(Object v) {
        if (v == null) return null;
        if (v instanceof byte[]) return (byte[]) v;
        if (v instanceof String) return ((String) v).getBytes(StandardCharsets.UTF_8);
        if (v instanceof Long) return ByteBuffer.allocate(8).putLong((Long) v).array();
        if (v instanceof Integer) return ByteBuffer.allocate(4).putInt((Integer) v).array();
        if (v instanceof Short) return ByteBuffer.allocate(2).putShort((Short) v).array();
        if (v instanceof Byte) return new byte[]{(Byte) v};
        if (v instanceof Boolean) return new byte[]{(byte) ((Boolean) v ? 1 : 0)};
        throw new IllegalArgumentException("unsupported field type " + v.getClass());
    }

    private static Object fromBytes(Class<?> t, byte[] b) {
        ByteBuffer in = ByteBuffer.wrap(b);
        if (t == byte[].class) return b;
        if (t == String.class) return new String(b, StandardCharsets.UTF_8);
        if (t == Long.class || t == long.class) return in.getLong();
        if (t == Integer.class || t == int.class) return in.getInt();
        if (t == Short.class || t == short.class) return in.getShort();
        if (t == Byte.class || t == byte.class) return b[0];
        if (t == Boolean.class || t == boolean.class) return b[0] != 0;
        throw new IllegalArgumentException("unsupported field type " + t);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{');
        if (header != null) {
            sb.append("id=").append(header.getMessageId()).append(", code=").append(header.getMsgCode());
        }
        for (Field f : fields(getClass())) {
            try {
                Object v = f.get(this);
                sb.append(sb.charAt(sb.length() - 1) == '{' ? "" : ", ").append(f.getName()).append('=')
                        .append(v instanceof byte[] ? Arrays.toString((byte[]) v) : v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.append('}').toString();
    }
}
