/*
 * Parses a compact text format back into Java objects by reflection. Objects look like
 * (name=value|...), arrays like {a,b}, maps like [key:value,...,] and enums like an optional class
 * name, a ':' and an ordinal. deserialize takes the per-thread instance, points it at the input
 * and calls parse. parse then goes down through parseObject, nextValue, parseArray and parseMap,
 * and they all share one character buffer and one cursor, pos. Scalar fields and array elements
 * are turned from raw text into values by the DataHandler entries registered in handlers for
 * primitives, String and Date.
 */
package com.db.reflex.messages.serialize.fastimpl;

import com.db.reflex.messages.serialize.AbstractClassFieldsCache;
import com.db.reflex.messages.serialize.AbstractSerializer;
import com.db.reflex.messages.serialize.ClassFieldsCache;
import com.db.reflex.messages.serialize.DateParse;
import com.db.reflex.messages.serialize.Enum;
import com.db.reflex.reflexIIutils.Utils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.CharBuffer;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javolution.text.CharSet;
import javolution.text.TypeFormat;
import javolution.util.FastMap;

import org.apache.log4j.Logger;

/**
 * Parsing state lives in instance fields, so an instance can run only one parse at a time.
 * getInstance hands each thread its own instance.
 */
public class SerializerFastImpl extends AbstractSerializer {
	private static Logger log = Utils.getLogger(SerializerFastImpl.class);
	/**
	 * Maps each class to the unknown field names already printed for it, so that reportBadField
	 * prints each pair once. Access is synchronized on the map itself.
	 */
	private static final Map badFields = new HashMap();

	protected static final char START_OBJECT = '(';
	protected static final char END_OBJECT = ')';
	protected static final char START_ARRAY = '{';
	protected static final char END_ARRAY = '}';
	protected static final char END_FIELD_NAME = '=';
	protected static final char END_FIELD_VALUE = '|';
	protected static final char ARRAY_SEPARATOR = ',';
	protected static final char QUOTE = '\"';

	protected static final char START_MAP = '[';
	protected static final char END_MAP = ']';
	protected static final char END_KEY_VALUE = ':';

	/**
	 * nextToken stops only at these seven characters, and only when they fall outside double
	 * quotes. ':', '[', ']' and the quote character are not token ends.
	 */
	private static final CharSet delimiters = CharSet.valueOf(new char[] { START_OBJECT, END_OBJECT, START_ARRAY,
			END_ARRAY, END_FIELD_NAME, END_FIELD_VALUE, ARRAY_SEPARATOR });
	/**
	 * Set through setReportUnknownFieldNames and read by reportBadField on any thread. It is
	 * volatile so a change is seen without locking.
	 */
	private static volatile boolean reportUnknownFieldNames = false;
	/**
	 * Field maps are keyed by CharData.wrap of each field name, so parseObject can look fields up
	 * directly with the CharData names that nextName returns.
	 */
	private ClassFieldsCache classFieldsCache = new AbstractClassFieldsCache() {
		protected void putField(Map map, Field field) {
			map.put(CharData.wrap(field.getName()), field);
		};
	};

	protected ClassFieldsCache getClassFieldsCache() {
		return this.classFieldsCache;
	};

	/**
	 * Each thread gets its own SerializerFastImpl on first use, so threads never share the buffer
	 * and cursor.
	 */
	private static ThreadLocal FACTORY = new ThreadLocal() {
		protected synchronized Object initialValue() {
			return new SerializerFastImpl();
		}
	};

	/**
	 * The input being parsed, with pos as the index of the next unread character. Every read
	 * helper moves pos forward, so the order of calls is the parse order.
	 */
	private CharBuffer t = null;
	private int pos;

	public static void setReportUnknownFieldNames(boolean doReport) {
		reportUnknownFieldNames = doReport;
	}

	public static SerializerFastImpl getInstance() {
		return (SerializerFastImpl) FACTORY.get();
	}

	/**
	 * Must run before parse, because it resets the cursor to 0 for the new input.
	 */
	private SerializerFastImpl init(String s) {
		t = CharBuffer.wrap(s);
		pos = 0;
		return this;
	}

	/**
	 * Array target classes are handed to deserializeArray. Everything else is parsed by this
	 * thread's instance, not by this. ParseExceptions pass through unchanged, while any other
	 * exception becomes a ParseException at offset -1 that keeps the original stack trace.
	 */
	public Object deserialize(String s, Class c) throws ParseException {
		try {
			if ((c != null) && (c.isArray())) {
				return deserializeArray(s, c);
			}

			return getInstance().init(s).parse(c);
		} catch (ParseException pe) {
			throw pe;
		} catch (Exception e) {
			ParseException pex = new ParseException("Exception in deserialization : " + e.getMessage(), -1);
			pex.setStackTrace(e.getStackTrace());
			throw pex;
		}
	}

	/**
	 * Entry parse for a whole input. For Enum targets it reads an optional "ClassName:" and then
	 * the digits of an ordinal, so "a.b.Color:2" gives ordinal 2 of a.b.Color. Otherwise the input
	 * must be a map that starts with '[' or an object that starts with '('. The whole input must
	 * be consumed, or parsing fails.
	 */
	protected Object parse(Class c) throws Exception {
		char chr = lookAhead();
		if (Enum.class.isAssignableFrom(c)) {
			// have type-based specification of enum instance
			if (Character.isJavaIdentifierStart(chr)) {
				String realClass = readClassName();
				chr = nextChar();
				if (chr != END_KEY_VALUE) {
					fail();
				}

				try {
					// taggedClass resolves the class name from the input against the declared
					// class. A class that is not an Enum is only logged here, and the code still
					// goes on to look up the ordinal.
					c = taggedClass(realClass, c);
					if (!Enum.class.isAssignableFrom(c)) {
						log.error("Class " + realClass + " is not Enum-based");
					}
				} catch (ClassNotFoundException e) {
					log.error("Can not found Enum-based class " + realClass, e);
					fail();
				}

				chr = lookAhead();
			}

			if (!Character.isDigit(chr)) {
				log.error("No ordinal specified for Enum with class " + c.getName());
				fail();
			} else {
				String ordinal = readInt();
				try {
					// The ordinal text is passed on unchanged. An empty string is not possible
					// here, because the isDigit check ensures at least one digit.
					return EnumInstanceCache.getInstance().getInstance(c, ordinal);
				} catch (NoSuchElementException e) {
					log.error("Unable to find a value with ordinal=" + ordinal + " for Enum class " + c.getName());
					fail();
				}
			}
		}

		if (chr == START_MAP) {
			skipChar(); // skip '['
			Map m = parseMap(c);
			if (endData() == false) {
				fail();
			}

			return m;
		}

		// Both the enum branch and the map branch have already returned or thrown, so this point
		// is reached only for object input.
		chr = nextChar();
		if (chr != START_OBJECT)
			fail();

		Object o = parseObject(c);

		if (endData() == false) {
			fail();
		}

		return o;
	}

	/**
	 * Called with the opening '(' already consumed. For "(value=42|)" with Integer, it reads the
	 * name value, skips the '=' without checking it, and reads the token 42. It then builds the
	 * result through Integer's String constructor and steps over the closing "|)". For Character,
	 * it keeps only the first character of the token.
	 */
	private Object processNumber(Class c) throws Exception {
		// primitive wrappers like Integer are read from their single 'value' field
		CharSequence fname = nextName();
		if (!(fname.toString().equals("value"))) {
			throw new IllegalArgumentException("Primitive Wrappers can only contain a value field");
		}

		nextChar(); // read the next field end
		Object o = null;
		if (Character.class.isAssignableFrom(c)) {
			char val = nextToken().charAt(0);
			o = new Character(val);
		} else {
			String val = nextToken().toString();
			Constructor cons = c.getConstructor(new Class[] { String.class });
			o = cons.newInstance(new Object[] { val });
		}

		skipChar();
		skipChar(); // skip field and object end
		return o;
	}

	protected Object parseObject(Class c) throws Exception {
		// c is dereferenced here when non-null, and again below without a check, so a null c would
		// fail in the wrapper test.
		if ((c != null) && ((isScalar(c)) || (c.isArray()))) {
			throw new IllegalArgumentException("Illegal setClass() invocation: " + c.getName());
		}

		Object o = null;
		Map fields = null;

		// following can be Number, Boolean, Character or other classes without
		// default constructor
		if ((Number.class.isAssignableFrom(c)) || (Boolean.class.isAssignableFrom(c))
				|| (Character.class.isAssignableFrom(c))) {
			return processNumber(c);
		} else if ((c == null) || (c.isInterface()) || (Modifier.isAbstract(c.getModifiers()))) {
			// Interfaces and abstract classes can't be instantiated, so o stays null until a
			// class=Name| entry names a concrete type. Any other field that comes first throws.
			o = null; // no override for this object yet
		} else {
			o = c.newInstance();
			fields = getClassFieldsCache().getClassFieldsByName(c);
		}

		char chr = lookAhead();
		while (chr != END_OBJECT) {
			if (!Character.isJavaIdentifierStart(chr)) {
				fail();
			}

			CharSequence fname = nextName();
			chr = nextChar();
			if (chr != END_FIELD_NAME) {
				fail();
			}

			// A class=Name| entry swaps in a new instance and field map for the named class.
			// Fields set on the earlier instance are not copied over.
			if (fname.equals("class")) {
				String className = nextToken().toString();
				chr = nextChar(); // must be |
				if (chr != END_FIELD_VALUE) {
					fail();
				}

				c = taggedClass(className, c);
				if ((Number.class.isAssignableFrom(c)) || (Boolean.class.isAssignableFrom(c))
						|| (Character.class.isAssignableFrom(c))) {
					// must be a primitive wrapper
					return processNumber(c);
				} else {
					o = c.newInstance();
					fields = getClassFieldsCache().getClassFieldsByName(c);
					chr = lookAhead();
					continue;
				}
			}

			if (o == null) {
				throw new IllegalArgumentException("No override for interface or abstract class" + c.getName());
			}

			// Unknown names are reported at most once, if reporting is on. Their value is then
			// skipped through the closing '|' at nesting depth 0, so parsing goes on with the next
			// field.
			Field f = (Field) fields.get(fname);
			if (f == null) {
				reportBadField(c, fname);
				skipValue();
				chr = lookAhead();
				continue;
			}

			Class fc = f.getType();

			chr = lookAhead();
			Object value = nextValue(fc, chr);

			chr = nextChar();
			if (chr != END_FIELD_VALUE) {
				fail();
			}

			try {
				// A value is null only when nextValue saw '|' or ','. Non-primitive fields then
				// get null, while a null for a primitive field is rejected in the scalar branch.
				if (value == null && !fc.isPrimitive()) {
					f.set(o, null);
				} else if (isScalar(fc)) {
					if (((value != null) && (!(value instanceof CharSequence)))
							|| ((value == null) && (fc.isPrimitive()))) {
						throw new IllegalArgumentException("Bad value for scalar field " + fname);
					}

					DataHandler h = (DataHandler) handlers.get(fc);
					if (h == null) {
						throw new IllegalArgumentException("No data handler for " + fc.getName());
					}

					h.setField(o, f, (CharSequence) value);
				} else if ((fc == Object.class) && (value.getClass() == CharData.class)) {
					// can only be string
					CharData charData = (CharData) value;
					String str = charData.subSequence(1, charData.length() - 1).toString();
					f.set(o, str);
				} else {
					f.set(o, value);
				}
			} catch (Exception e) {
				// Any failure while setting the field is wrapped with the current cursor and the
				// raw value to help find the bad input.
				throw new RuntimeException(
						"Failed to set field value : " + e.getMessage() + " (pos=" + pos + ", value=\"" + value + "\")",
						e);
			}

			chr = lookAhead();
		}

		skipChar(); // skip end of object
		return o;
	}

	/**
	 * Chooses how to read a value from its first character. Enums always go through parse,
	 * whatever that character is. '(', '{' and '[' start nested structures, and a '{' fails unless
	 * the declared type is an array. An immediate '|' or ',' means an empty value, which is
	 * returned as null without being consumed. Anything else is a raw token that the caller
	 * converts.
	 */
	protected Object nextValue(Class c, char chr) throws Exception {
		if (Enum.class.isAssignableFrom(c)) {
			return parse(c);
		}

		switch (chr) {
		case START_OBJECT:
			skipChar();
			return parseObject(c);
		case START_ARRAY:
			if (!c.isArray()) {
				fail();
			}

			skipChar();
			return parseArray(c.getComponentType());
		case START_MAP:
			skipChar();
			return parseMap(c);
		case END_FIELD_VALUE:
		case ARRAY_SEPARATOR:
			return null;
		}

		return nextToken();
	}

	/**
	 * Peeks without moving pos. Reading past the end becomes a ParseException at the current
	 * position instead of a buffer exception.
	 */
	private char lookAhead() throws ParseException {
		try {
			return t.get(pos);
		} catch (Exception e) {
			throw new ParseException("lookAhead() failed: " + e.getMessage(), pos);
		}
	}

	/**
	 * Called after the '{' has been consumed. With a scalar component type, each token is
	 * converted by that type's DataHandler. Otherwise a raw token reading null becomes a null
	 * element, and any other token is stored as its String.
	 */
	private Object parseArray(Class c) throws Exception {
		char chr = lookAhead();
		if (chr == END_ARRAY) {
			skipChar(); // skip }
			return Array.newInstance(c, 0);
		}

		// count the elements first to allocate the array at its final size
		Object a = Array.newInstance(c, currentArraySize());
		DataHandler h = null;
		int ind = 0;
		if (isScalar(c)) {
			h = (DataHandler) handlers.get(c);
			if (h == null) {
				throw new IllegalArgumentException("No data handler for " + c.getName());
			}
		}

		while (chr != END_ARRAY) {
			Object value = nextValue(c, chr);
			if (h != null && value != null) {
				h.setArray(a, ind++, (CharSequence) value);
			} else if (value == null) {
				Array.set(a, ind++, value);
			} else if (value instanceof CharSequence) {
				if (value.equals("null"))
					Array.set(a, ind++, null);
				else
					Array.set(a, ind++, value.toString());
			} else {
				Array.set(a, ind++, value);
			}

			chr = lookAhead();
			if (chr == ARRAY_SEPARATOR) {
				skipChar();
				chr = lookAhead();
			} else {
				// An element not followed by ',' must be the last, so the check below needs the
				// closing '}'.
				break;
			}
		}

		if (chr != END_ARRAY) {
			fail();
		}

		skipChar(); // skip }
		return a;
	}

	/**
	 * The error text shows the input from 3 characters before the cursor to 4 after it, clamped to
	 * the buffer. At pos=10 it shows characters 7 to 13.
	 */
	private void fail() throws ParseException {
		throw new ParseException(
				"Bad data:[" + (t.subSequence(Math.max(0, pos - 3), Math.min(t.length(), pos + 4))) + "]", pos);
	}

	/**
	 * Consumes one character. pos is incremented even when the read fails, so the reported
	 * position is one past the failing index.
	 */
	private char nextChar() throws ParseException {
		try {
			return t.get(pos++);
		} catch (Exception e) {
			throw new ParseException("nextChar() failed: " + e.getMessage(), pos);
		}
	}

	/**
	 * Moves the cursor without checking the character. Callers use it only after lookAhead has
	 * confirmed what is there.
	 */
	private void skipChar() {
		pos++;
	}

	/**
	 * Reads the longest run of Java identifier characters. It can return an empty sequence, which
	 * callers reject through the check that follows.
	 */
	private CharSequence nextName() {
		int start = pos;
		int end = pos;

		while ((end < t.length()) && (Character.isJavaIdentifierPart(t.get(end)))) {
			++end;
		}

		pos = end;
		return CharData.getHolder().init(t, start, end);
	}

	/**
	 * Converts raw token text into one type and writes it either into an array slot or into a
	 * field. There is one instance per supported scalar type.
	 */
	private abstract static class DataHandler {
		abstract void setArray(Object a, int i, CharSequence cs);

		abstract void setField(Object o, Field f, CharSequence cs) throws IllegalAccessException;

		public static final DataHandler INT = new DataHandler() {

			void setArray(Object a, int i, CharSequence cs) {
				Array.setInt(a, i, TypeFormat.parseInt(cs));
			}

			void setField(Object o, Field f, CharSequence cs) throws IllegalAccessException {
				f.setInt(o, TypeFormat.parseInt(cs));
			}
		};

		public static final DataHandler SHORT = new DataHandler() {

			void setArray(Object a, int i, CharSequence cs) {
				Array.setShort(a, i, TypeFormat.parseShort(cs));
			}

			void setField(Object o, Field f, CharSequence cs) throws IllegalAccessException {
				f.setShort(o, TypeFormat.parseShort(cs));
			}
		};

		public static final DataHandler DOUBLE = new DataHandler() {
			void setArray(Object a, int i, CharSequence cs) {
				Array.setDouble(a, i, TypeFormat.parseDouble(cs));
			}

			void setField(Object o, Field f, CharSequence cs) throws IllegalAccessException {
				f.setDouble(o, TypeFormat.parseDouble(cs));
			}
		};

		public static final DataHandler FLOAT = new DataHandler() {
			void setArray(Object a, int i, CharSequence cs) {
				Array.setFloat(a, i, TypeFormat.parseFloat(cs));
			}

			void setField(Object o, Field f, CharSequence cs) throws IllegalAccessException {
				f.setFloat(o, TypeFormat.parseFloat(cs));
			}
		};

		public static final DataHandler LONG = new DataHandler() {
			void setArray(Object a, int i, CharSequence cs) {
				Array.setLong(a, i, TypeFormat.parseLong(cs));
			}

			void setField(Object o, Field f, CharSequence cs) throws IllegalAccessException {
				f.setLong(o, TypeFormat.parseLong(cs));
			}
		};

		public static final DataHandler BOOLEAN = new DataHandler() {
			void setArray(Object a, int i, CharSequence cs) {
				Array.setBoolean(a, i, TypeFormat.parseBoolean(cs));
			}

			void setField(Object o, Field f, CharSequence cs) throws IllegalAccessException {
				f.setBoolean(o, TypeFormat.parseBoolean(cs));
			}
		};

		public static final DataHandler BYTE = new DataHandler() {
			void setArray(Object a, int i, CharSequence cs) {
				Array.setByte(a, i, TypeFormat.parseByte(cs));
			}

			void setField(Object o, Field f, CharSequence cs) throws IllegalAccessException {
				f.setByte(o, TypeFormat.parseByte(cs));
			}
		};

		public static final DataHandler CHAR = new DataHandler() {
			void setArray(Object a, int i, CharSequence cs) {
				// Takes the first character of the token only. An empty token throws.
				Array.setChar(a, i, cs.charAt(0));
			}

			void setField(Object o, Field f, CharSequence cs) throws IllegalAccessException {
				f.setChar(o, cs.charAt(0));
			}
		};

		public static final DataHandler DATE = new DataHandler() {
			private DateParse dateParse = new DateParse();

			void setArray(Object a, int i, CharSequence cs) {
				try {
					if (cs.length() > 22) {
						// long values carry the epoch millis after a 22-character prefix
						long value = Long.parseLong(cs.subSequence(22, cs.length() - 1).toString());
						Array.set(a, i, new Date(value));
					} else {
						// Shorter values drop their first and last characters and go to DateParse.
						Date value = dateParse.parseDate(cs.subSequence(1, cs.length() - 1).toString());
						Array.set(a, i, value);
					}
				} catch (ParseException e) {
					throw new RuntimeException("Bad date format: " + cs, e);
				}
			}

			void setField(Object o, Field f, CharSequence cs) throws IllegalAccessException {
				try {
					if (cs.length() > 22) {
						// long values carry the epoch millis after a 22-character prefix
						long value = Long.parseLong(cs.subSequence(22, cs.length() - 1).toString());
						f.set(o, new Date(value));
					} else {
						Date value = dateParse.parseDate(cs.subSequence(1, cs.length() - 1).toString());
						f.set(o, value);
					}
				} catch (ParseException e) {
					throw new RuntimeException("Bad date format: " + cs, e);
				}
			}
		};

		/**
		 * Array elements whose raw token reads null become null. Any other token first has its
		 * outer characters dropped by shrink.
		 */
		public static final DataHandler STRING = new DataHandler() {
			void setArray(Object a, int i, CharSequence cs) {
				if (cs.equals("null")) {
					Array.set(a, i, null);
				} else {
					SerializerFastImpl.shrink(cs);
					Array.set(a, i, cs.toString());
				}
			}

			void setField(Object o, Field f, CharSequence cs) throws IllegalAccessException {
				SerializerFastImpl.shrink(cs);

				// Values of the field names in stdFields are pooled in strings, so a repeated
				// value such as the same book name reuses one String instance.
				if (SerializerFastImpl.stdFields.contains(f.getName())) {
					String s = (String) SerializerFastImpl.strings.get(cs);
					if (s == null) {
						s = cs.toString();
						SerializerFastImpl.strings.put(CharData.wrap(s), s);
					}

					f.set(o, s);
				} else {
					f.set(o, cs.toString());
				}
			}
		};
	}

	/**
	 * Reads up to the next delimiter outside quotes, with quote parity tracked by the quotes
	 * counter. For "\"a|b\"|", the '|' inside the quotes is kept and the token stops at the last
	 * '|', which stays unread.
	 */
	private CharSequence nextToken() {
		int start = pos;
		int end = pos;
		int quotes = 0;

		while (end < t.length()) {
			char c = t.get(end);
			if (c == '\"') {
				++quotes;
			} else if (((quotes & 0x1) == 0) && (delimiters.contains(t.get(end))))
				break;

			++end;
		}

		pos = end;
		return CharData.getHolder().init(t, start, end);
	}

	/**
	 * Accepts letters, digits and dots, so a qualified name like a.b.C is read whole. Reading
	 * stops at ':' or any other character.
	 */
	protected String readClassName() throws ParseException {
		int p = pos;
		while ((p < t.length()) && ((t.get(p) == '.') || (Character.isLetterOrDigit(t.get(p))))) {
			p++;
		}

		String str = CharData.getHolder().init(t, pos, p).toString();
		pos = p;
		return str;
	}

	/**
	 * Requires an opening quote and returns the text up to the next quote, then leaves pos after
	 * the closing quote. No escape sequences are recognised.
	 */
	protected String readString() throws ParseException {
		int p = pos;
		if (t.get(p++) != '\"')
			fail();

		while ((p < t.length()) && (t.get(p) != '\"'))
			p++;

		if (p == t.length())
			fail();

		String str = CharData.getHolder().init(t, pos + 1, p).toString();
		pos = p + 1;
		return str;
	}

	/**
	 * Returns the run of digits at the cursor. The result is empty if the next character is not a
	 * digit.
	 */
	protected String readInt() {
		int p = pos;
		while ((p < t.length()) && (Character.isDigit(t.get(p)))) {
			p++;
		}

		String i = CharData.getHolder().init(t, pos, p).toString();
		pos = p;
		return i;
	}

	private boolean endData() {
		return pos >= t.length();
	}

	/**
	 * Consumes a value together with its terminating '|'. The braces counter lets nested
	 * "(...|...)" and "{...}" content be skipped whole, and quoted text is ignored.
	 */
	private void skipValue() {
		int quotes = 0;
		int braces = 0;

		while (pos < t.length()) {
			char c = t.get(pos++);
			if (c == '\"') {
				++quotes;
				continue;
			}

			if ((quotes & 0x1) != 0) {
				continue;
			}

			if ((c == START_OBJECT) || (c == START_ARRAY)) {
				++braces;
			} else if (((c != END_OBJECT) && (c != END_ARRAY))) {
				if ((braces == 0) && (c == END_FIELD_VALUE))
					break;
			} else {
				--braces;
			}
		}
	}

	/**
	 * Scans ahead without moving pos. '(', '{' and '[' raise the depth, and their closers lower
	 * it. A '}' at depth 0 ends the scan, and only commas at depth 0 are counted.
	 */
	private int currentArraySize() {
		int quotes = 0;
		int braces = 0;
		int commas = 0;
		int p = pos;

		while (p < t.length()) {
			char c = t.get(p++);
			if (c == '\"') {
				++quotes;
				continue;
			}

			if ((quotes & 0x1) != 0) {
				continue;
			}

			if ((c == START_OBJECT) || (c == START_ARRAY) || (c == START_MAP)) {
				++braces;
				continue;
			}

			if ((c == END_OBJECT) || (c == END_MAP) || ((c == END_ARRAY) && (braces != 0))) {
				--braces;
				continue;
			}

			if (braces != 0) {
				continue;
			}

			if (c == ARRAY_SEPARATOR) {
				++commas;
				continue;
			}

			if (c == END_ARRAY) {
				break;
			}
		}

		return (1 + commas);
	}

	/**
	 * Tokens shorter than 2 characters are left as they are. Longer ones are narrowed by
	 * CharData.shrink to the range between the first and last characters.
	 */
	private static void shrink(CharSequence cs) {
		if (cs.length() >= 2)
			CharData.shrink(cs, 1, cs.length() - 1);
	}

	/**
	 * Scalar types are the ones that have an entry in handlers and are read from a single token.
	 */
	private static boolean isScalar(Class c) {
		return (c.isPrimitive()) || (c.equals(String.class)) || (c.equals(Date.class));
	}

	private void reportBadField(Class c, CharSequence fn) {
		if (!(reportUnknownFieldNames))
			return;

		// The lock also guards creation of the per-class set, so two threads can't both print the
		// same unknown field.
		synchronized (badFields) {
			String f = fn.toString();
			Set s = (Set) badFields.get(c);
			if ((s != null) && (s.contains(f))) {
				return;
			}

			System.out.println("Unknown field " + f + " for " + c.getName());
			if (s == null) {
				s = new HashSet();
				badFields.put(c, s);
			}

			s.add(f);
		}
	}

	/**
	 * Called after the '[' has been consumed. The entries are key:value pairs, and each one,
	 * including the last, ends with ','. A leading mapclass=Name| picks the Map implementation.
	 * Without it, a concrete c is instantiated, or a HashMap is used for an interface. For "[]"
	 * with no mapclass entry, m is never created and null is returned.
	 */
	private Map parseMap(Class c) throws Exception {
		if (!(Map.class.isAssignableFrom(c))) {
			fail();
		}

		Map m = null;
		char chr = lookAhead();
		while (chr != END_MAP) {
			// Any name starting with 'm' is taken as a directive here. Names other than mapclass
			// fail, as does a second mapclass.
			if (chr == 'm') {
				CharSequence name = nextName();
				chr = nextChar();
				if (chr != END_FIELD_NAME) {
					fail();
				}

				if (name.equals("mapclass")) {
					if (m == null) {
						String className = nextToken().toString();
						chr = nextChar(); // must be |
						if (chr != END_FIELD_VALUE) {
							fail();
						}

						c = taggedClass(className, c);
						m = (Map) c.newInstance();

						chr = lookAhead();
						continue;
					}

					fail();
				} else {
					fail();
				}
			}

			if (m == null) {
				if (!(c.isInterface())) {
					m = (Map) c.newInstance();
				} else {
					m = new HashMap();
				}
			}

			Object key = readMapValue();

			chr = lookAhead();
			if (chr != END_KEY_VALUE)
				fail();

			skipChar();

			Object value = readMapValue();

			m.put(key, value);

			chr = nextChar();
			if (chr != ARRAY_SEPARATOR) {
				fail();
			}

			chr = lookAhead();
		}

		skipChar(); // skip ]
		return m;
	}

	/**
	 * A map key or value is a quoted string, null, or a class=Name| tag followed by either a '('
	 * object or an enum ordinal. Unlike the object path, the class is loaded with Class.forName
	 * and not resolved through taggedClass.
	 */
	private Object readMapValue() throws Exception {
		char chr = lookAhead();
		if (chr == '"') {
			String value = readString();
			return value;
		}

		CharSequence token = nextToken();
		if (token.toString().equals("null")) {
			return null;
		}

		if (!(token.toString().equals("class"))) {
			fail();
		}

		chr = lookAhead();
		if (chr != END_FIELD_NAME) {
			fail();
		}

		skipChar();

		String className = nextToken().toString();
		chr = nextChar();
		if (chr != END_FIELD_VALUE) {
			fail();
		}

		chr = lookAhead();
		if (chr == START_OBJECT) {
			skipChar();
			Class clazz = Class.forName(className);
			return parseObject(clazz);
		}

		if ((Character.isDigit(chr))) {
			Class clazz = Class.forName(className);
			if (!(Enum.class.isAssignableFrom(clazz))) {
				fail();
			}

			return EnumInstanceCache.getInstance().getInstance(clazz, readInt());
		}

		fail();
		return null;
	}

	/**
	 * Field names whose String values are pooled in strings by the STRING handler.
	 */
	private static Set stdFields = new HashSet();

	static {
		stdFields.add("ccyPair");
		stdFields.add("source");
		stdFields.add("ladderName");
		stdFields.add("ladderSubName");
		stdFields.add("alertType");
		stdFields.add("book");
		stdFields.add("sentFrom");
		stdFields.add("sentBy");
	}

	/**
	 * Shared by all threads through the STRING handler, so it is wrapped in a synchronized map.
	 */
	private static Map strings = Collections.synchronizedMap(new FastMap());
	/**
	 * Keyed by the primitive TYPE classes plus Date and String, which matches exactly what
	 * isScalar accepts.
	 */
	private static Map handlers = new FastMap();

	static {
		handlers.put(Integer.TYPE, DataHandler.INT);
		handlers.put(Short.TYPE, DataHandler.SHORT);
		handlers.put(Double.TYPE, DataHandler.DOUBLE);
		handlers.put(Float.TYPE, DataHandler.FLOAT);
		handlers.put(Long.TYPE, DataHandler.LONG);
		handlers.put(Boolean.TYPE, DataHandler.BOOLEAN);
		handlers.put(Byte.TYPE, DataHandler.BYTE);
		handlers.put(Character.TYPE, DataHandler.CHAR);

		handlers.put(Date.class, DataHandler.DATE);
		handlers.put(String.class, DataHandler.STRING);
	}

}
