package com.obvizo.v2.core.data.models.loyalty;

import java.io.Serializable;

/**
 * Base of the models that the loyalty API answers with.
 */
public abstract class GBBaseModel implements Serializable {
    /**
     * Subclasses are Serializable, so any field they add must be too, or writing them fails.
     */
    private static final long serialVersionUID = 1L;
}
