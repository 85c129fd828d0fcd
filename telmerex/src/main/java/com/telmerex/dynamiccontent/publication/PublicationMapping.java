/*
 * Holds one resolved publication mapping: the namespace and publication ids, the protocol, host
 * and port taken from the request URL, the publication path and the path scan depth. Instances are
 * immutable once constructed.
 */
package com.telmerex.dynamiccontent.publication;

import java.util.Objects;

/**
 * Represents a publication mappings for given url mapping or identifier.
 */
public class PublicationMapping {
	private final int namespaceId;
	private final int publicationId;
	private final String protocol;
	private final String domain;
	/**
	 * The port is kept as a string; the strategies store "" when they cannot derive one.
	 */
	private final String port;
	/**
	 * The storage strategy puts the publication URL here, while the metadata strategy always
	 * stores "".
	 */
	private final String path;
	private final int pathScanDepth;

	public PublicationMapping(int namespaceId, int publicationId, String protocol, String domain,
	                          String port, String path, int pathScanDepth) {
		this.namespaceId = namespaceId;
		this.publicationId = publicationId;
		this.protocol = protocol;
		this.domain = domain;
		this.port = port;
		this.path = path;
		this.pathScanDepth = pathScanDepth;
	}

	public int getNamespaceId() {
		return namespaceId;
	}

	public int getPublicationId() {
		return publicationId;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getDomain() {
		return domain;
	}

	public String getPort() {
		return port;
	}

	public String getPath() {
		return path;
	}

	public int getPathScanDepth() {
		return pathScanDepth;
	}

	/**
	 * All seven fields take part, so mappings that differ only in scan depth are not equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof PublicationMapping)) return false;
		PublicationMapping that = (PublicationMapping) o;
		return getNamespaceId() == that.getNamespaceId() &&
				getPublicationId() == that.getPublicationId() &&
				getPathScanDepth() == that.getPathScanDepth() &&
				Objects.equals(getProtocol(), that.getProtocol()) &&
				Objects.equals(getDomain(), that.getDomain()) &&
				Objects.equals(getPort(), that.getPort()) &&
				Objects.equals(getPath(), that.getPath());
	}

	/**
	 * Uses the same seven fields as equals, which keeps the two consistent for hash-based
	 * collections.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(getNamespaceId(), getPublicationId(), getProtocol(), getDomain(), getPort(), getPath(), getPathScanDepth());
	}
}
