package model.annotation;

import source.BookViewModel;

import app.types.AbstractType;

import names.FqName;

import java.util.Map;

/**
 * Describes one annotation: its name, argument values, source and type.
 */
public interface AnnotationDescriptor {
    FqName getFqName();

    Map getValueArguments();

    BookViewModel getSource();

    AbstractType getType();
}
