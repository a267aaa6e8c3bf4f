/*
 * Persists objects to XML through reflection. writeToXml walks persistedFields, and writeValue
 * turns each non-null value into a child element. readFromXml finds each field's child by name,
 * and readValue rebuilds a value of the field's declared type. writeToFile and readFromFile wrap
 * these around DOM documents from XmlSupport and turn any non-IO failure into an IOException.
 * readChildren and writeChildren let subclasses store lists under their own element names, with a
 * factory building each entry.
 */
package com.norrivan.epix.support;

import com.norrivan.epix.model.exceptions.EpixError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base for objects kept as XML. By default every field that is neither static nor transient (of
 * this class and its superclasses, private ones included) is written as a child element named
 * after the field; a field hidden by a subclass field of the same name is left out. Values:
 * String, primitives and their wrappers, Date (millis), File (path), enums (name), List (one
 * "item" child per entry) and other XmlData (nested, rebuilt through a no-arg constructor). Null
 * fields are not written, and fields without an element keep their value when read.
 */
public class XmlData {

    /**
     * Builds one list entry from its element for readChildren.
     */
    public interface ValueFactory<T> {
        T createValue(Element data);
    }

    private static final String LIST_ITEM = "item";

    public void readFromXml(Element data) {
        for (Field field : persistedFields(getClass())) {
            // Only the first child of that name is used, so duplicates are ignored.
            Element child = childOf(data, field.getName());
            if (child != null) {
                try {
                    // Primitive fields get a boxed value that Field.set unboxes; text that does
                    // not parse as the type throws NumberFormatException out of this method.
                    field.set(this, readValue(child, field.getType(), field.getGenericType()));
                } catch (IllegalAccessException e) {
                    EpixError.trip(e);
                }
            }
        }
    }

    public void writeToXml(Element data) {
        for (Field field : persistedFields(getClass())) {
            try {
                Object value = field.get(this);
                if (value != null) {
                    // Elements are named after the field, so renaming a field loses its stored
                    // value on the next read.
                    writeValue(appendChild(data, field.getName()), value);
                }
            } catch (IllegalAccessException e) {
                EpixError.trip(e);
            }
        }
    }

    /**
     * One value per child element of the listName child; an absent list gives an empty list.
     */
    public <T> List<T> readChildren(Element data, String listName, ValueFactory<T> factory) {
        List<T> result = new ArrayList<T>();
        Element list = childOf(data, listName);
        if (list != null) {
            // Every child element counts whatever its name, e.g. a list element with two children
            // of any names gives two entries.
            for (Element item : XmlSupport.childElementsOf(list)) {
                result.add(factory.createValue(item));
            }
        }
        return result;
    }

    public void writeChildren(Element data, String listName, String itemName, List<?> items) {
        Element list = appendChild(data, listName);
        // Both items and each of its entries must be non-null.
        for (Object item : items) {
            writeValue(appendChild(list, itemName), item);
        }
    }

    public void writeToFile(File file, String rootName) throws IOException {
        // Opened first, so the file is created or truncated even if writing then fails; finally
        // always closes it.
        OutputStream out = new FileOutputStream(file);
        try {
            Document doc = XmlSupport.newDocument();
            Element root = doc.createElement(rootName);
            doc.appendChild(root);
            writeToXml(root);
            XmlSupport.transformer().transform(new DOMSource(doc), new StreamResult(out));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // Parser and transformer failures become IOException, so callers handle a single type.
            throw new IOException(e);
        } finally {
            out.close();
        }
    }

    public void readFromFile(File file) throws IOException {
        Element root;
        try {
            // A missing or malformed file ends here as IOException, and no field is touched.
            root = XmlSupport.parse(file).getDocumentElement();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        readFromXml(root);
    }

    public static Element childOf(Element data, String name) {
        return XmlSupport.possibleChildOf(data, name);
    }

    public static Element requiredChildOf(Element data, String name) {
        Element child = XmlSupport.possibleChildOf(data, name);
        if (child == null) {
            EpixError.trip("missing <" + name + "> in <" + data.getNodeName() + ">");
        }
        return child;
    }

    /**
     * The text of the named child element, or null when there is none.
     */
    public static String readString(Element data, String name) {
        Element child = XmlSupport.possibleChildOf(data, name);
        return child != null ? XmlSupport.valueOf(child) : null;
    }

    private static Element appendChild(Element parent, String name) {
        Element child = parent.getOwnerDocument().createElement(name);
        parent.appendChild(child);
        return child;
    }

    private static List<Field> persistedFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        Set<String> names = new HashSet<String>();
        // Walks from the subclass upward and stops before XmlData; names already seen are skipped,
        // so the subclass's field wins a name clash.
        for (Class<?> c = type; c != null && c != XmlData.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // never stored.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || !names.add(field.getName())) {
                    continue;
                }
                // Lets private fields be read and set.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static void writeValue(Element element, Object value) {
        // Nested objects write their own fields into this element, so the nesting follows the
        // object graph.
        if (value instanceof XmlData) {
            ((XmlData) value).writeToXml(element);
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item != null) {
                    // Null entries are dropped, so a list holding nulls reads back shorter.
                    writeValue(appendChild(element, LIST_ITEM), item);
                }
            }
        } else if (value instanceof Date) {
            // Milliseconds since the epoch, e.g. one second after the epoch is written as 1000.
            element.setTextContent(String.valueOf(((Date) value).getTime()));
        } else if (value instanceof File) {
            element.setTextContent(((File) value).getPath());
        } else if (value instanceof Enum) {
            element.setTextContent(((Enum<?>) value).name());
        } else if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            // Number covers every wrapper; toString gives forms such as 3.5 or 12 that the valueOf
            // calls in readValue parse back.
            element.setTextContent(value.toString());
        } else {
            EpixError.trip("cannot write " + value.getClass().getName() + " to XML");
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readValue(Element element, Class<?> type, Type genericType) {
        // getTextContent joins the text of all descendants, so only leaf elements give a clean
        // scalar.
        String text = element.getTextContent();
        if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(text);
        } else if (type == short.class || type == Short.class) {
            return Short.valueOf(text);
        } else if (type == byte.class || type == Byte.class) {
            return Byte.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            // Anything other than true, ignoring case, reads as false.
            return Boolean.valueOf(text);
        } else if (type == Date.class) {
            return new Date(Long.parseLong(text));
        } else if (type == File.class) {
            return new File(text);
        } else if (type.isEnum()) {
            // Matches the constant's name exactly; an unknown name throws
            // IllegalArgumentException.
            return Enum.valueOf((Class<Enum>) type, text);
        } else if (List.class.isAssignableFrom(type) && genericType instanceof ParameterizedType) {
            // The item type must be a plain class: List<String> works, a raw List skips this
            // branch, and a nested generic argument fails the cast.
            Class<?> itemType = (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[0];
            List<Object> list = new ArrayList<Object>();
            for (Element item : XmlSupport.childElementsOf(element)) {
                list.add(readValue(item, itemType, itemType));
            }
            return list;
        } else if (XmlData.class.isAssignableFrom(type)) {
            try {
                // Built from the field's declared type, so a field holding a subclass reads back
                // as the declared class; a private no-arg constructor is enough.
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                XmlData value = (XmlData) constructor.newInstance();
                value.readFromXml(element);
                return value;
            } catch (Exception e) {
                throw new EpixError("cannot create " + type.getName(), e);
            }
        }
        throw new EpixError("cannot read " + type.getName() + " from XML");
    }
}
