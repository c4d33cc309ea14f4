/*
 * Parses a text message back into objects. "(" and ")" enclose an object made of name=value|
 * fields, optionally led by class=Name|; "{" and "}" enclose comma-separated array elements;
 * strings sit in double quotes. deserialize() copies the text into a reusable char buffer and
 * moves one shared offset through it: parseObject, parseField, parseArray, parseString and
 * parseSimple each start just past an opening marker and leave the offset on or past their closing
 * one. findChar, currentArraySize and skipField look ahead while respecting quotes and nesting,
 * and because the buffer and offset are instance fields, one helper parses one message at a time.
 */
package com.db.reflex.messages.serialize.fastimpl2;

import com.db.reflex.messages.serialize.AbstractSerializer;
import com.db.reflex.messages.serialize.DateParse;
import com.db.reflex.reflexIIutils.Utils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.CharBuffer;
import java.text.ParseException;
import java.util.Date;

import javolution.text.TypeFormat;

import org.apache.log4j.Logger;

	class DeserializeHelper {
		private static final char START_OBJECT = '(';
		private static final char END_OBJECT = ')';
		private static final char START_ARRAY = '{';
		private static final char END_ARRAY = '}';
		private static final char END_FIELD_NAME = '=';
		private static final char END_FIELD_VALUE = '|';
		private static final char ARRAY_SEPARATOR = ',';
		private static final char QUOTE = '"';
		
		private static final int INITIAL_BUFFER_SIZE = 30000;
		/**
		 * Reused across messages and grown to twice the message length when a message does not
		 * fit; it is never shrunk, so characters past messageLength can be left over from earlier
		 * messages.
		 */
		private char[] messageBuf = new char[INITIAL_BUFFER_SIZE];
		private int messageLength;
		private int offset;
		private DateParse dateParse = new DateParse();
		private ClassFieldsCache classFieldsCache = new ClassFieldsCache();
		
		private Logger log = Utils.getLogger(SerializerImpl.class);
		
		private void init(String s) throws ParseException {
			messageLength = s.length();
			if (messageLength > messageBuf.length){
				log.info("buffer to be increased from " + messageBuf.length + " to " + messageLength*2);
				messageBuf = new char[messageLength*2];
			}
			s.getChars(0, messageLength, messageBuf, 0);
			// Starting at 1 steps over the opening "(" or "{" at index 0, which the parsers assert
			// is already behind them.
			offset = 1;
		}
		
		public Object deserialize(String s, Class c) throws ParseException {
			init(s);
			
			if (c.isArray())
				return parseArray(c.getComponentType());
			else return parseObject(c);
		}
		
		private Object parseObject(Class c) throws ParseException {
				assert messageBuf[offset-1] == START_OBJECT: offset;
				Class clazz = c;
				// A leading class=Name| lets the message name a more specific class, which
				// AbstractSerializer.taggedClass resolves against the declared type c.
				if (messageBuf[offset] == 'c' && messageBuf[offset+1] == 'l' && messageBuf[offset+2] == 'a' &&
				messageBuf[offset+3] == 's' && messageBuf[offset+4] == 's' && messageBuf[offset+5] == END_FIELD_NAME){
					offset += 6;
					int count = findChar(END_FIELD_VALUE);
					String className = CharBuffer.wrap(messageBuf, offset, count).toString();
					try {
						clazz = AbstractSerializer.taggedClass(className, c);
					} catch (ClassNotFoundException e) {
						throw new ParseException(e.getMessage(), offset);
					}
					offset += count;
					assert messageBuf[offset] == END_FIELD_VALUE: offset;
					offset++;
				}
				
				Object object;
				// Number and Boolean wrappers are read from their single field and built with
				// their String constructor. Example: for (v=42|) the offset reaches the 4,
				// findChar(')') returns 3 for 42|, the value text is the 2 characters 42, and the
				// offset then lands on ")".
				if (Number.class.isAssignableFrom(clazz) ||
								Boolean.class.isAssignableFrom(clazz)){
					offset += findChar(END_FIELD_NAME);
					offset++;
					int count = findChar(END_OBJECT);
					String valueAsString = CharBuffer.wrap(messageBuf, offset, count - 1).toString();
					Constructor constructor;
					try {
						constructor = clazz.getConstructor(String.class);
					} catch (NoSuchMethodException e) {
						throw new ParseException(e.getMessage(), offset);
					}
					try {
						object = constructor.newInstance(valueAsString);
					} catch (InstantiationException e) {
						throw new ParseException(e.getMessage(), offset);
					} catch (IllegalAccessException e) {
						throw new ParseException(e.getMessage(), offset);
					} catch (InvocationTargetException e) {
						throw new ParseException(e.getMessage(), offset);
					}
					offset += count;
					assert messageBuf[offset - 1] == END_FIELD_VALUE: offset;
					assert messageBuf[offset] == END_OBJECT: offset;
				} else if (Character.class.isAssignableFrom(clazz)) {
					// Characters skip the fixed six characters ahead of the value, read one
					// character, then step past it and its separator to rest on ")".
					offset += 6;
					object = new Character(messageBuf[offset]);
					offset += 2;
				} else {
					// Other classes need an accessible no-argument constructor; their fields are
					// then parsed one by one until ")".
					try {
						object = clazz.newInstance();
					} catch (InstantiationException e) {
						throw new ParseException(e.getMessage(), offset);
					} catch (IllegalAccessException e) {
						throw new ParseException(e.getMessage(), offset);
					}
					while(messageBuf[offset] != END_OBJECT){
						parseField(object, clazz);
					}
				}
				offset++;
				assert messageBuf[offset - 1] == END_OBJECT;
				return object;
		}
		
		private void parseField(Object object, Class c) throws ParseException {
			// Called with the offset on a field name; returns with the offset just past that
			// field's "|".
			assert messageBuf[offset-1] == START_OBJECT || messageBuf[offset-1] == END_FIELD_VALUE: offset;
			int count = findChar(END_FIELD_NAME);
			CharBuffer fieldName = CharBuffer.wrap(messageBuf, offset, count);
			Field field = classFieldsCache.get(c, fieldName);
			// A name the cache does not resolve is skipped together with its whole value, so
			// messages may carry fields that the class lacks.
			if (field==null) {
				offset += fieldName.length() + 1;
				skipField();
			}
			else {
				Class fieldType = field.getType();
				offset += count + 1;
				char currentChar = messageBuf[offset];
				// Primitives and Date are read as bare text by parseSimple; every other value must
				// start with "(", "{" or a quote, and any other first character raises
				// ParseException.
				if (!fieldType.isPrimitive() && !fieldType.equals(Date.class)){
					offset++;
					Object fieldValue;
					switch (currentChar) {
					case START_OBJECT :
						fieldValue = parseObject(fieldType);
						break;
					case START_ARRAY :
						fieldValue = parseArray(fieldType.getComponentType());
						break;
					case QUOTE :
						fieldValue = parseString();
						break;
					default :
						throw new ParseException("Unexpected char '"+currentChar+"'", offset);
					}
					try {
						field.set(object, fieldValue);
					} catch (IllegalAccessException e) {
						throw new ParseException(e.getMessage(), offset);
					}
				}
				else parseSimple(field, object);
			}
			assert messageBuf[offset] == END_FIELD_VALUE: offset;
			offset++;
		}
		
		private Object parseArray(Class c) throws ParseException {
				assert messageBuf[offset-1] == START_ARRAY: offset;
				assert !c.isArray();
				// The element count comes from a look-ahead scan, because Array.newInstance needs
				// the size before any element is parsed.
				int arraySize = currentArraySize();
				Object array = Array.newInstance(c, arraySize);
				if (arraySize!=0){
					for (int i=0; i<arraySize; i++){
						Object value;
						// A literal null element takes four characters and stores null.
						if (!checkNull()) {
							if (c.isPrimitive() || c.equals(Date.class)) {
								int count;
								// Primitive and Date elements end at "," except the last one,
								// which ends at "}".
								if (i+1 == arraySize) count = findChar(END_ARRAY);
								else count = findChar(ARRAY_SEPARATOR);
								value = parseSimple(c, count);
								offset += count;
							} else if (c.equals(String.class)){
								assert messageBuf[offset] == QUOTE: offset;
								offset++;
								value = parseString();
							} else {
								assert messageBuf[offset] == START_OBJECT: offset;
								offset++;
								value = parseObject(c);
								assert messageBuf[offset-1] == END_OBJECT: offset;
							}
						} else {
							offset += 4;
							value = null;
						}
						Array.set(array, i, value);
						if (i+1 == arraySize){
							assert messageBuf[offset] == END_ARRAY: offset;
						} else {
							assert messageBuf[offset] == ARRAY_SEPARATOR: offset;
						}
						offset++;
					}
				} else offset++;
				assert messageBuf[offset] == END_FIELD_VALUE || offset == messageLength: offset;
				return array;
		}
		
		private boolean checkNull() {
			// Reads four characters from the offset, so it relies on the buffer holding that many
			// characters.
			return messageBuf[offset] == 'n' && messageBuf[offset+1] == 'u' && messageBuf[offset+2] == 'l' && messageBuf[offset+3] == 'l';
		}
		
		/**
		 * At entry the offset is just past the opening quote; at exit it is just past the closing
		 * one. An opening quote followed by a quote and then "|", "," or "}" yields the empty
		 * string. Otherwise the value runs to the next quote, extended over any quotes directly
		 * after it, and a single leading quote is kept: the input ""abc"| yields "abc with the
		 * offset left on "|".
		 */
		private String parseString() throws ParseException{
			assert messageBuf[offset-1] == QUOTE: offset;
			int count = 0;
			int p = 0;
			if (messageBuf[offset] != QUOTE || (messageBuf[offset+1] != END_FIELD_VALUE && messageBuf[offset+1] != ARRAY_SEPARATOR && messageBuf[offset+1] != END_ARRAY)) {
				while (messageBuf[offset + p + count] == QUOTE){
					p++;
					offset++;
				}
				count = findChar(QUOTE);
				while (messageBuf[offset + 1 + count] == QUOTE){
					count++;
				}
			}
			String value = CharBuffer.wrap(messageBuf, offset-p, count+p).toString();
			offset += count + 1;
			assert messageBuf[offset - 1] == QUOTE: offset;
			return value;
		}
		
		private Object parseSimple(Class fieldType, int count) throws ParseException{
			CharBuffer fieldValue = CharBuffer.wrap(messageBuf, offset, count);
			
			if (fieldType.equals(int.class))
				return new Integer(TypeFormat.parseInt(fieldValue));
			else if (fieldType.equals(short.class))
				return new Short(TypeFormat.parseShort(fieldValue));
			else if (fieldType.equals(double.class))
				return new Double(TypeFormat.parseDouble(fieldValue));
			else if (fieldType.equals(float.class))
				return new Float(TypeFormat.parseFloat(fieldValue));
			else if (fieldType.equals(long.class))
				return new Long(TypeFormat.parseLong(fieldValue));
			else if (fieldType.equals(boolean.class))
				return TypeFormat.parseBoolean(fieldValue);
			else if (fieldType.equals(byte.class))
				return new Byte(TypeFormat.parseByte(fieldValue));
			else if (fieldType.equals(char.class))
				return new Character(fieldValue.charAt(0));
			else if (fieldType.equals(Date.class)){
				int length = fieldValue.length();
				assert messageBuf[offset] == QUOTE: offset;
				assert messageBuf[offset + length - 1] == QUOTE: offset;
				Date date;
				// Spans longer than 22 characters, counting the quotes, take characters 22 up to
				// the closing quote as a millisecond count for new Date(long); shorter spans have
				// their quotes stripped and go to DateParse.
				if (fieldValue.length() > 22){
					long value = Long.parseLong(fieldValue.subSequence(22, fieldValue.length() - 1).toString());
					date = new Date(value);
				} else date = dateParse.parseDate(fieldValue.subSequence(1, fieldValue.length() - 1).toString());
				return date;
			}
			// Reached for any type other than the eight primitives and Date.
			throw new ParseException("Invalid field type + "+fieldType.getName(), offset);
		}
		
		private void parseSimple(Field field, Object object) throws ParseException{
			Class fieldType = field.getType();
			// The value runs to the next unquoted "|", and the offset is left on that "|" for
			// parseField to step past.
			int count = findChar(END_FIELD_VALUE);
			Object value = parseSimple(fieldType, count);
			try {
				field.set(object, value);
			} catch (IllegalAccessException e) {
				throw new ParseException(e.getMessage(), offset);
			}	
			offset += count;	
		}
		
		/**
		 * Skips the value of an unknown field, leaving offset at its terminating field separator.
		 */
		private void skipField() throws ParseException{
			assert messageBuf[offset-1] == END_FIELD_NAME: offset;
			// Quote parity decides whether a character is inside a string, and the depth of "("
			// and ")" stops a "|" inside a nested object from ending the field.
			int quotes = 0, braces = 0;
			int p = offset;
			loop:
			for(;;) {
				// Throws ParseException rather than reading past the message.
				if (p>messageLength) throw new ParseException("Can not skip field",offset);
				char c = messageBuf[p++];
				if (c==QUOTE)
					quotes++;
				else if ((quotes&1)==0) {
					if (c==START_OBJECT)
						braces++;
					else if (c==END_OBJECT)
						braces--;
					else if (braces==0 && c==END_FIELD_VALUE)
						break loop;
				}
			}
			offset=p-1;
			assert messageBuf[offset] == END_FIELD_VALUE: offset;
		}
		
		/**
		 * Returns how many characters lie between the offset and the next ch outside quotes,
		 * without moving the offset; a quote preceded by a backslash does not toggle quoting.
		 * Example: with the offset on the a of abc=1|, findChar('=') returns 3. Throws
		 * ParseException if no such ch occurs before messageLength.
		 */
		private int findChar(char ch) throws ParseException{
			int count = 0;
			int quotes = 0;
			while(messageBuf[count++ + offset] != ch || (quotes & 1) != 0){
				if (count + offset > messageLength) break;
				if (messageBuf[count - 1 + offset] == QUOTE && messageBuf[count - 2 + offset] != '\\') quotes++;
			}
			if (messageBuf[count - 1 + offset] != ch)
				throw new ParseException("Can not find char '" + ch +"'", offset);
			return --count;
		}
		
		/**
		 * Counts top-level commas up to the closing "}", skipping commas inside quotes or
		 * parentheses, and returns commas + 1: {1,2,3} gives 3, {"a,b",(x=1|)} gives 2, and {}
		 * gives 0 without scanning.
		 */
		private int currentArraySize() {
			assert messageBuf[offset-1] == START_ARRAY: offset;
			int quotes = 0, braces = 0, commas = 0;
			int p=offset;
			loop:
			if (messageBuf[offset] == END_ARRAY){
				return 0;
			} else for(;;) {
				char c = messageBuf[p++];
				if (c==QUOTE)
					quotes++;
				else if ((quotes&1)==0) {
					if (c==START_OBJECT)
						braces++;
					else if (c==END_OBJECT)
						braces--;
					else if (braces==0){
						if (c==ARRAY_SEPARATOR)
							commas++;
						else if (c==END_ARRAY)
							break loop;
					}
				}
			}
			return commas+1;
		}
		
	}
