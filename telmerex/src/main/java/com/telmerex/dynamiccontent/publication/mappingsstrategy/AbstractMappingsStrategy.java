/*
 * Base for mapping strategies: it stores the path scan depth given at construction, and subclasses
 * read it and implement URL resolution.
 */
package com.telmerex.dynamiccontent.publication.mappingsstrategy;

import com.telmerex.dynamiccontent.publication.PublicationMapping;

public abstract class AbstractMappingsStrategy implements MappingsStrategy {
	private final int pathScanDepth;

	protected int getPathScanDepth() {
		return pathScanDepth;
	}

	public AbstractMappingsStrategy(int pathScanDepth) {
		this.pathScanDepth = pathScanDepth;
	}

	public abstract PublicationMapping resolvePublicationMapping(String url);
}
