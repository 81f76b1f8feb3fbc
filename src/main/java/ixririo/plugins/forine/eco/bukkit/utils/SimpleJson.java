package ixririo.plugins.forine.eco.bukkit.utils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Simple class to parse/write to json
 */
public final class SimpleJson {

    private static class Chars {

        private final String string;
        private int index;

        public Chars(final String string) {
            this.string = string;
        }

        public char back() {
            return string.charAt(index--);
        }

        public char next() {
            return string.charAt(index++);
        }

        public int getIndex() {
            return index - 1;
        }

        public char skipTo(final char... chars) {
            char c = next();
            while (!isIn(c, chars)) {
                c = next();
            }

            return c;
        }

        public char skipWhite() {
            char c = next();
            while (isIn(c, ' ', '\t', '\n', '\r')) {
                c = next();
            }

            return c;
        }

        public int getHex() {
            final char c = next();
            if (c >= '0' && c <= '9') {
                return c - '0';
            } else if (c >= 'A' && c <= 'F') {
                return c - 'A' + 10;
            } else if (c >= 'a' && c <= 'f') {
                return c - 'a' + 10;
            } else {
                throw new IllegalArgumentException(String.format("Not a hex char: '%s'", c));
            }
        }

        public char getEscape() {
            final char e = next();
            switch (e) {
                case 'b':
                    return '\b';
                case 'f':
                    return '\f';
                case 'n':
                    return '\n';
                case 'r':
                    return '\r';
                case 't':
                    return '\t';
                case '"':
                case '/':
                case '\\':
                    return e;
                case 'u':
                    return (char) ((getHex() << 12) | (getHex() << 8) | (getHex() << 4) | getHex());
                case 'x':
                    return (char) ((getHex() << 4) | getHex());
                default:
                    throw new IllegalArgumentException(String.format("Not a escaping char: '%s'", e));
            }
        }

        private static boolean isIn(final char c, final char... chars) {
            for (final char chr : chars) {
                if (c == chr) {
                    return true;
                }
            }

            return false;
        }

        public void indexBack() {
            index--;
        }
    }

    private static String readString(final Chars json) {
        final StringBuilder builder = new StringBuilder();

        char c = json.next();
        while (c != '"') {
            builder.append(c == '\\' ? json.getEscape() : c);
            c = json.next();
        }

        return builder.toString();
    }

    private static Object readValue(final Chars json) {
        switch (json.next()) {
            case '"':
                return readString(json);
            case '[':
            case '{':
                json.back();
                return parseJson(json);
            case 'n':
                if (json.next() == 'u' && json.next() == 'l' && json.next() == 'l') {
                    return null;
                }

                throw new IllegalArgumentException("Invalid literal 'null'");
            case 'f':
                if (json.next() == 'a' && json.next() == 'l' && json.next() == 's' && json.next() == 'e') {
                    return Boolean.FALSE;
                }

                throw new IllegalArgumentException("Invalid literal 'false'");
            case 't':
                if (json.next() == 'r' && json.next() == 'u' && json.next() == 'e') {
                    return Boolean.TRUE;
                }

                throw new IllegalArgumentException("Invalid literal 'true'");
        }

        final StringBuilder builder = new StringBuilder();

        json.back();
        char chr = json.next();
        while ("+.Ee-0123456789".indexOf(chr) != -1) {
            builder.append(chr);
            chr = json.next();
        }

        json.indexBack();
        try {
            Double v = Double.valueOf(builder.toString());
            if (v.intValue() == v) {
                return v.intValue();
            }
            if (v.longValue() == v) {
                return v.longValue();
            }
            return v;
        } catch (final NumberFormatException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object parseJson(final Chars json) {
        final char c = json.skipTo('{', '[');
        if (c == '{') {
            final Map<String, Object> map = new LinkedHashMap<>();
            while (true) {
                if (json.skipTo('"', '}') == '}') {
                    break;
                }

                final String name = readString(json);
                json.skipTo(':');
                json.skipWhite();
                json.back();
                map.put(name, readValue(json));

                if (json.skipTo(',', '}') == '}') {
                    break;
                }
            }
            return map;
        }
        if (c == '[') {
            final List<Object> list = new LinkedList<>();
            while (true) {
                if (json.skipWhite() == ']') {
                    break;
                }

                json.back();
                list.add(readValue(json));

                if (json.skipTo(',', ']') == ']') {
                    break;
                }
            }
            return list;
        }

        throw new IllegalArgumentException("Invalid start character '" + c + "'");
    }

    /**
     * Parses root element of json to a Map(if root is Json object) or a List(if root is Json array)
     */
    public static Object parseJson(final String string) {
        Chars chars = new Chars(string);
        try {
            return parseJson(chars);
        } catch (final Exception e) {
            throw new IllegalArgumentException("Invalid json '" + string + "', index was " + chars.getIndex(), e);
        }
    }

    public static boolean pretty = false;

    private static int indent = 0;

    private static void indent(StringBuilder out) {
        for (int i = 0; i < indent; i++) {
            out.append('\t');
        }
    }

    @SuppressWarnings("unchecked")
    private static void toJson(final Object object, final StringBuilder out) {
        if (object instanceof Map) {
            out.append('{');
            if (pretty) {
                out.append('\n');
            }
            Map<Object, Object> map = (Map<Object, Object>) object;
            int index = 0;
            indent++;
            for (final Object key : map.keySet()) {
                if (!(key instanceof String)) {
                    throw new IllegalArgumentException("Map keys must be a Strings");
                }

                if (pretty) {
                    indent(out);
                }

                out.append('"').append(escapeJsonString((String) key)).append('"').append(':');
                if (pretty) {
                    out.append(' ');
                }

                toJson(map.get(key), out);

                index++;
                if (index != map.keySet().size()) {
                    out.append(',');
                }

                if (pretty) {
                    out.append('\n');
                }
            }
            indent--;
            if (pretty) {
                indent(out);
            }
            out.append('}');
        } else if (object instanceof List) {
            out.append('[');
            if (pretty) {
                out.append('\n');
            }
            List<?> list = (List<?>) object;
            int index = 0;
            indent++;
            for (Object o : list) {
                if (pretty) {
                    indent(out);
                }
                toJson(o, out);
                index++;
                if (index != list.size()) {
                    out.append(',');
                }
                if (pretty) {
                    out.append('\n');
                }
            }
            indent--;
            if (pretty) {
                indent(out);
            }
            out.append(']');
        } else if (object instanceof String) {
            out.append('"').append(escapeJsonString((String) object)).append('"');
        } else if (object instanceof Number) {
            final Number value = (Number) object;
            final double d = value.doubleValue();
            if (Double.isNaN(d) || d == Double.NEGATIVE_INFINITY || d == Double.POSITIVE_INFINITY) {
                throw new IllegalArgumentException("JSON can't contain NaN or Infinity");
            }

            if (value.doubleValue() == value.longValue()) {
                out.append(value.longValue());
            } else {
                out.append(value.doubleValue());
            }
        } else if (object instanceof Boolean || object == null) {
            out.append(object);
        } else {
            throw new IllegalArgumentException("JSON can't contain element of type " + object.getClass());
        }
    }

    /**
     * Genreates json from Map or List
     */
    public static String toJson(final Object object) {
        if (object instanceof Map || object instanceof List) {
            StringBuilder result = new StringBuilder();
            toJson(object, result);
            return result.toString();
        } else {
            throw new IllegalArgumentException("Root element must be a Map or a List");
        }
    }

    /**
     * Converts string to json string
     */
    public static String escapeJsonString(final String string) {
        if (string == null || string.isEmpty()) {
            return string;
        }

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            char ch = string.charAt(i);
            if (ch > 0xFFF) {
                out.append("\\u").append(hex(ch));
            } else if (ch > 0xFF) {
                out.append("\\u0").append(hex(ch));
            } else if (ch > 0x7F) {
                out.append("\\u00").append(hex(ch));
            } else if (ch < 32) {
                switch (ch) {
                    case '\b':
                        out.append('\\').append('b');
                        break;
                    case '\n':
                        out.append('\\').append('n');
                        break;
                    case '\t':
                        out.append('\\').append('t');
                        break;
                    case '\f':
                        out.append('\\').append('f');
                        break;
                    case '\r':
                        out.append('\\').append('r');
                        break;
                    default:
                        if (ch > 0xF) {
                            out.append("\\u00").append(hex(ch));
                        } else {
                            out.append("\\u000").append(hex(ch));
                        }
                        break;
                }
            } else {
                switch (ch) {
                    case '\"': // " (quote)
                        out.append('\\').append('"');
                        break;
                    case '\\': // \ (back slash)
                        out.append('\\').append('\\');
                        break;
                    default:
                        out.append(ch);
                }
            }
        }

        return out.toString();
    }

    private static String hex(final char c) {
        return Integer.toHexString(c).toUpperCase(Locale.ENGLISH);
    }

    private SimpleJson() {
    }
}
