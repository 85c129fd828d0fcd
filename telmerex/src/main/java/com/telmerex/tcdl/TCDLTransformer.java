package com.telmerex.tcdl;

import com.telmerex.deployer.ProcessingException;
import com.telmerex.transformer.TCDLTransformerException;
import com.telmerex.web.jsp.tag.TagHelper;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TCDL engine (TRANSFORMATION mode): replaces the TCDL tags of a content by what their renderers make
 * of them.
 * <p>
 * Markup is {@code <tcdl:Name Attr="v"/>} or {@code <tcdl:Name ...>body</tcdl:Name>}, nested tags
 * allowed; everything else passes through unchanged. Tag {@code Name} is rendered by a new instance of
 * {@code com.telmerex.tcdl.renderer.NameTagRenderer}; a tag without such a class passes through as
 * written (its body is still processed). Attribute {@code Attr} (XML-unescaped) goes to
 * {@code setRequiredAttr(String)} or else {@code setAttr(String)}; one without a setter is ignored.
 * A nested tcdl element that the renderer, or an enclosing bean, takes through {@code createName()},
 * {@code addName(T)} or {@code setName(T)} (T not a String) is a bean: it is built (by
 * {@code createName()}, else by T's public no-arg constructor), given its attributes and nested beans
 * the same way and its (XML-unescaped) text through {@code setElementData(String)}, then handed in
 * through {@code addName}/{@code setName}. The other children form the tag's body.
 * <p>
 * The engine holds no state of its own, so one instance serves concurrent runs.
 */
public class TCDLTransformer implements AdditionalTagsProcessing {

    private static final Logger LOG = LoggerFactory.getLogger(TCDLTransformer.class);

    private static final String RENDERER_PACKAGE = "com.telmerex.tcdl.renderer.";
    private static final String RENDERER_SUFFIX = "TagRenderer";

    private static final Pattern TAG_PATTERN = Pattern.compile(
            "<tcdl:([A-Za-z_][\\w\\-]*)((?:\\s+[\\w.:\\-]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'))*)\\s*(/?)>"
                    + "|</tcdl:([A-Za-z_][\\w\\-]*)\\s*>");
    private static final Pattern ATTRIBUTE_PATTERN = Pattern.compile("([\\w.:\\-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

    /** A piece of parsed content: plain text or a tcdl element. */
    private interface Node {
    }

    private record Text(String text) implements Node {
    }

    private static final class Element implements Node {
        private final String name;
        private final Map<String, String> attributes;
        private final String startTag;
        private final List<Node> children = new ArrayList<>();
        private String endTag = "";

        private Element(String name, Map<String, String> attributes, String startTag) {
            this.name = name;
            this.attributes = attributes;
            this.startTag = startTag;
        }
    }

    @Override
    public void process(String itemURI, String input, Map<String, String> variables, Writer target) throws ProcessingException {
        process(itemURI, input, variables, target, null);
    }

    @Override
    public void process(String itemURI, String input, Map<String, String> variables, Writer target, GlobalExecutionArguments args)
            throws ProcessingException {
        TransformContext context = new TransformContext(itemURI, variables, args);
        OutputDocument output = new OutputDocument();
        List<Node> nodes = parse(input == null ? "" : input);

        beforeRendering(context);
        renderNodes(nodes, output.getContent(), context, output);
        afterRendering(context);

        try {
            target.write(output.toString());
            target.flush();
        } catch (IOException e) {
            throw new ProcessingException("Could not write the processed content of " + itemURI, e);
        }
    }

    /**
     * Called before the content is rendered; does nothing here.
     */
    protected void beforeRendering(TransformContext context) throws ProcessingException {
    }

    /**
     * Called after the content is rendered; does nothing here.
     */
    protected void afterRendering(TransformContext context) throws ProcessingException {
    }

    /**
     * Parses the content into text and tcdl elements.
     */
    private static List<Node> parse(String input) throws ProcessingException {
        List<Node> top = new ArrayList<>();
        Deque<Element> open = new ArrayDeque<>();
        Matcher matcher = TAG_PATTERN.matcher(input);
        int position = 0;
        while (matcher.find()) {
            List<Node> current = open.isEmpty() ? top : open.peek().children;
            if (matcher.start() > position) {
                current.add(new Text(input.substring(position, matcher.start())));
            }
            position = matcher.end();

            if (matcher.group(1) != null) {
                Element element = new Element(matcher.group(1), parseAttributes(matcher.group(2)), matcher.group());
                current.add(element);
                if (matcher.group(3).isEmpty()) {
                    open.push(element);
                }
            } else {
                String name = matcher.group(4);
                if (open.isEmpty() || !open.peek().name.equals(name)) {
                    throw new ProcessingException("Unexpected TCDL end tag " + matcher.group() + " at offset " + matcher.start());
                }
                open.pop().endTag = matcher.group();
            }
        }
        if (!open.isEmpty()) {
            throw new ProcessingException("TCDL tag " + open.peek().startTag + " is not closed");
        }
        if (position < input.length()) {
            top.add(new Text(input.substring(position)));
        }
        return top;
    }

    private static Map<String, String> parseAttributes(String text) {
        Map<String, String> attributes = new LinkedHashMap<>();
        Matcher matcher = ATTRIBUTE_PATTERN.matcher(text);
        while (matcher.find()) {
            String value = matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
            attributes.put(matcher.group(1), TagHelper.decodeAttribute(value));
        }
        return attributes;
    }

    private void renderNodes(List<Node> nodes, StringBuilder out, TransformContext context, OutputDocument output)
            throws ProcessingException {
        for (Node node : nodes) {
            if (node instanceof Text text) {
                out.append(text.text());
            } else {
                renderElement((Element) node, out, context, output);
            }
        }
    }

    private void renderElement(Element element, StringBuilder out, TransformContext context, OutputDocument output)
            throws ProcessingException {
        Class<?> rendererClass = findRendererClass(element.name);
        if (rendererClass == null) {
            LOG.debug("No renderer for TCDL tag {}; it passes through.", element.name);
            out.append(element.startTag);
            renderNodes(element.children, out, context, output);
            out.append(element.endTag);
            return;
        }

        TagRenderer renderer = (TagRenderer) newInstance(rendererClass);
        List<Node> body = configure(renderer, element);
        Tag tag = new Tag(element.name, element.attributes);
        StringBuffer tagBody = new StringBuffer();
        try {
            if (renderer.doStartTag(tag, tagBody, context, output) == 0) {
                boolean outerCodeBlock = context.isTagBodyCodeBlock();
                context.setTagBodyCodeBlock(renderer.requiresCodeBlock(context, output, tag));
                try {
                    StringBuilder renderedBody = new StringBuilder();
                    renderNodes(body, renderedBody, context, output);
                    tagBody.append(renderedBody);
                } finally {
                    context.setTagBodyCodeBlock(outerCodeBlock);
                }
            }
            String result = renderer.doEndTag(tag, tagBody, context, output);
            if (result != null) {
                out.append(result);
            }
        } catch (TCDLTransformerException e) {
            throw new ProcessingException("Could not render TCDL tag " + element.name, e);
        }
    }

    private static Class<?> findRendererClass(String tagName) throws ProcessingException {
        Class<?> rendererClass;
        try {
            rendererClass = Class.forName(RENDERER_PACKAGE + tagName + RENDERER_SUFFIX, true, TCDLTransformer.class.getClassLoader());
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            return null;
        }
        if (!TagRenderer.class.isAssignableFrom(rendererClass)) {
            throw new ProcessingException(rendererClass.getName() + " is not a TagRenderer");
        }
        return rendererClass;
    }

    /**
     * Gives the target (a renderer or a bean) the element's attributes and nested beans, and returns
     * the children that are not beans.
     */
    private static List<Node> configure(Object target, Element element) throws ProcessingException {
        for (Map.Entry<String, String> attribute : element.attributes.entrySet()) {
            String property = capitalize(attribute.getKey());
            Method setter = findMethod(target.getClass(), "setRequired" + property, String.class);
            if (setter == null) {
                setter = findMethod(target.getClass(), "set" + property, String.class);
            }
            if (setter == null) {
                LOG.debug("{} takes no attribute {}; it is ignored.", target.getClass().getName(), attribute.getKey());
            } else {
                invoke(setter, target, attribute.getValue());
            }
        }

        List<Node> rest = new ArrayList<>();
        for (Node child : element.children) {
            if (!(child instanceof Element childElement) || !handInBean(target, childElement)) {
                rest.add(child);
            }
        }
        return rest;
    }

    /**
     * Builds the element as a bean of the parent and hands it in, when the parent takes it.
     *
     * @return false when the parent takes no bean of that name
     */
    private static boolean handInBean(Object parent, Element element) throws ProcessingException {
        Method creator = findMethod(parent.getClass(), "create" + element.name);
        Method adder = findBeanSetter(parent.getClass(), "add" + element.name);
        if (adder == null) {
            adder = findBeanSetter(parent.getClass(), "set" + element.name);
        }
        if (creator == null && adder == null) {
            return false;
        }

        Object bean = creator != null ? invoke(creator, parent) : newInstance(adder.getParameterTypes()[0]);
        StringBuilder elementData = new StringBuilder();
        for (Node child : configure(bean, element)) {
            if (child instanceof Text text) {
                elementData.append(text.text());
            } else {
                LOG.warn("TCDL element {} inside {} is not taken by {}; it is ignored.", ((Element) child).name, element.name,
                        bean.getClass().getName());
            }
        }
        Method dataSetter = findMethod(bean.getClass(), "setElementData", String.class);
        if (dataSetter != null) {
            invoke(dataSetter, bean, TagHelper.decodeAttribute(elementData.toString()));
        }
        if (adder != null) {
            invoke(adder, parent, bean);
        }
        return true;
    }

    private static Method findMethod(Class<?> type, String name, Class<?>... parameterTypes) {
        try {
            return type.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * A public one-argument method of that name whose argument is an object other than a String.
     */
    private static Method findBeanSetter(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1) {
                Class<?> parameterType = method.getParameterTypes()[0];
                if (!parameterType.isPrimitive() && parameterType != String.class) {
                    return method;
                }
            }
        }
        return null;
    }

    private static Object newInstance(Class<?> type) throws ProcessingException {
        try {
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ProcessingException("Could not instantiate " + type.getName(), e);
        }
    }

    private static Object invoke(Method method, Object target, Object... arguments) throws ProcessingException {
        try {
            return method.invoke(target, arguments);
        } catch (InvocationTargetException e) {
            throw new ProcessingException("Call of " + method + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            throw new ProcessingException("Could not call " + method, e);
        }
    }

    private static String capitalize(String name) {
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
