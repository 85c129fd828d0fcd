/*
 * Part of the storage stand-in (the platform's storage layer is not available here): the file
 * store behind every stand-in DAO. It reads the data file that the Root attribute of the Storage
 * element in cd_storage_conf.xml names, from the classpath, once. The data file holds one element
 * per stored item under its document element, with attributes named after the fields the DAOs
 * return and the item's content as its text. Writes (new users, tracking keys) are kept in memory.
 */
package com.telmerex.storage;

import com.telmerex.broker.StorageException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class FileStore {
    private static final String STORAGE_CONFIG_FILE_NAME = "cd_storage_conf.xml";
    private static FileStore instance;

    private final List<StoredItem> items = new CopyOnWriteArrayList<>();

    private FileStore(Document data) {
        NodeList children = data.getDocumentElement().getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                Element element = (Element) children.item(i);
                StoredItem item = new StoredItem(element.getTagName(), element.getTextContent());
                NamedNodeMap attributes = element.getAttributes();
                for (int a = 0; a < attributes.getLength(); a++) {
                    Node attribute = attributes.item(a);
                    item.set(attribute.getNodeName(), attribute.getNodeValue());
                }
                items.add(item);
            }
        }
    }

    public static synchronized FileStore getInstance() throws StorageException {
        if (instance == null) {
            Document storageConfig = parse(STORAGE_CONFIG_FILE_NAME);
            Element storage = (Element) storageConfig.getElementsByTagName("Storage").item(0);
            if (storage == null || storage.getAttribute("Root").isEmpty()) {
                throw new StorageException("No Storage with a Root in " + STORAGE_CONFIG_FILE_NAME);
            }
            instance = new FileStore(parse(storage.getAttribute("Root")));
        }
        return instance;
    }

    private static Document parse(String resource) throws StorageException {
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new StorageException("Resource not found on the classpath: " + resource);
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            return factory.newDocumentBuilder().parse(in);
        } catch (StorageException e) {
            throw e;
        } catch (Exception e) {
            throw new StorageException("Could not read " + resource, e);
        }
    }

    /**
     * The stored items of one kind whose attributes hold the given values, given as name, value
     * pairs; a null value matches any.
     */
    public List<StoredItem> find(String kind, String... attributeValuePairs) {
        List<StoredItem> found = new ArrayList<>();
        for (StoredItem item : items) {
            if (item.getKind().equals(kind) && item.matches(attributeValuePairs)) {
                found.add(item);
            }
        }
        return found;
    }

    /** The first stored item of the kind with the given values, or null. */
    public StoredItem findOne(String kind, String... attributeValuePairs) {
        List<StoredItem> found = find(kind, attributeValuePairs);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Keeps a new item in memory. */
    public void add(StoredItem item) {
        items.add(item);
    }
}
