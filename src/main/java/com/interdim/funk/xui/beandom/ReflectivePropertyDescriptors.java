/*
 * Binds a bean's attributes and property elements to its public methods by reflection. forAttr and
 * forElement look up a public instance setter named "set" plus the attribute or tag name, exactly
 * as written, on the bridge's current object, along with an optional "get"/"is" getter. They wrap
 * both methods in a private descriptor, or answer null when no setter matches. Writes convert the
 * value to the setter's parameter type through Values.convert and then call invoke. Attribute
 * reads turn the result into text; element reads return it unchanged.
 */
package com.interdim.funk.xui.beandom;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * The fallback for properties the project's factories do not list: the bean's own public
 * setter <code>setName</code> and getter <code>getName</code>/<code>isName</code>, found by
 * reflection.
 */
final class ReflectivePropertyDescriptors {

    private ReflectivePropertyDescriptors() {
    }

    /** A descriptor for the attribute, or null when the bean has no setter taking a text-made value. */
    static DOMAttrPropertyDescriptor forAttr(DOMBridge bridge, Attr attr) {
        Object bean = bridge.getObject();
        Method setter = setter(bean.getClass(), attr.getName(), true);
        return (setter == null) ? null : new AttrDescriptor(bridge, attr, setter, getter(bean.getClass(), attr.getName()));
    }

    /** A descriptor for the property element, or null when the bean has no setter of that name. */
    static DOMElementPropertyDescriptor forElement(DOMBridge bridge, Element element) {
        Object bean = bridge.getObject();
        Method setter = setter(bean.getClass(), element.getTagName(), false);
        return (setter == null) ? null : new ElementDescriptor(bridge, element, setter, getter(bean.getClass(), element.getTagName()));
    }

    /** Whether the class has a setter for the property that a text can feed. */
    static boolean hasTextSetter(Class<?> type, String name) {
        return setter(type, name, true) != null;
    }

    /**
     * The public one-argument setter: with simple true, one whose parameter a text converts to
     * (String first); with simple false, any.
     */
    private static Method setter(Class<?> type, String name, boolean simple) {
        // Scans every public method, inherited ones included. The first match is kept unless a
        // later match takes a String, which then replaces it. For example, with setSize(int) and
        // setSize(String), the String setter wins in either order. With simple true, parameter
        // types that Values.isSimple rejects are skipped, so a bean whose only setter takes such a
        // type yields null.
        Method found = null;
        for (Method m : type.getMethods()) {
            if (m.getName().equals("set" + name) && m.getParameterCount() == 1
                    && !Modifier.isStatic(m.getModifiers())) {
                Class<?> p = m.getParameterTypes()[0];
                if (simple && !Values.isSimple(p)) {
                    continue;
                }
                if (found == null || p == String.class) {
                    found = m;
                }
            }
        }
        return found;
    }

    /**
     * Tries "get" before "is". A missing method, or one returning void, falls through to the next
     * prefix, and null comes back when neither form fits.
     */
    private static Method getter(Class<?> type, String name) {
        for (String prefix : new String[] {"get", "is"}) {
            try {
                Method m = type.getMethod(prefix + name);
                if (m.getReturnType() != void.class) {
                    return m;
                }
            } catch (NoSuchMethodException e) {
                // try the next form
            }
        }
        return null;
    }

    /**
     * A RuntimeException or Error thrown inside the bean method is rethrown unchanged, so callers
     * see the bean's own failure. Checked causes and access failures are wrapped in
     * IllegalStateException, which lets callers skip declaring checked exceptions.
     */
    static Object invoke(Method m, Object bean, Object... args) {
        try {
            return m.invoke(bean, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class AttrDescriptor extends DOMAttrPropertyDescriptor {

        private final Method setter;

        private final Method getter;

        AttrDescriptor(DOMBridge bridge, Attr attr, Method setter, Method getter) {
            super(bridge, attr);
            this.setter = setter;
            this.getter = getter;
        }

        /**
         * Only a write-only property, one with a setter but no getter, ends here with an exception
         * naming it. Otherwise the getter's result goes through Values.toText, because an
         * attribute value is text.
         */
        public Object getObjectProperty() throws Exception {
            if (getter == null) {
                throw new RuntimeException("property " + getName() + " can only be written");
            }
            return Values.toText(invoke(getter, getBridge().getObject()));
        }

        public void setObjectProperty(Object value) {
            invoke(setter, getBridge().getObject(), Values.convert(value, setter.getParameterTypes()[0]));
        }

        /**
         * Delegates to the same reflective lookup, so the result is null for a bean with no
         * suitable setter.
         */
        public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
            return forAttr(bridge, attr);
        }
    }

    private static final class ElementDescriptor extends DOMElementPropertyDescriptor {

        private final Method setter;

        private final Method getter;

        ElementDescriptor(DOMBridge bridge, Element element, Method setter, Method getter) {
            super(bridge, element);
            this.setter = setter;
            this.getter = getter;
            // Records the chosen setter's parameter type so XUI knows what to build from the
            // element. With overloads, this is the one setter() picked, with String preferred.
            setPropertyType(setter.getParameterTypes()[0]);
        }

        public Object getObjectProperty() throws Exception {
            if (getter == null) {
                throw new RuntimeException("property " + getElement().getTagName() + " can only be written");
            }
            // Returns the getter's value as is, with no conversion to text, unlike the attribute
            // case.
            return invoke(getter, getBridge().getObject());
        }

        public void setObjectProperty(Object value) {
            invoke(setter, getBridge().getObject(), Values.convert(value, setter.getParameterTypes()[0]));
        }

        public DOMElementPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Element element) {
            return forElement(bridge, element);
        }
    }
}
