package com.galnotec.propertyeditor;

/**
 * Something that builds a collection of property editors for its own
 * properties (a wob model, its stage area, a wob's properties) and lets go
 * of it again when the editors are taken down.
 */
public interface PropertyEditorCollectionFactory {

    PropertyEditorCollection createPropertyEditorCollection();

    void destroyPropertyEditorCollection(PropertyEditorCollection collection);
}
