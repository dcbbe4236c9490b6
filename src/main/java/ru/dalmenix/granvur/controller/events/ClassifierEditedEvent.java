/*
 * Immutable event carrying the table name of an edited classifier. getData returns exactly the
 * string given to the constructor.
 */
package ru.dalmenix.granvur.controller.events;

public class ClassifierEditedEvent implements Event<String>{
    private final String classifierTableName;

    @Override
    public String getData() {
        return classifierTableName;
    }

    public ClassifierEditedEvent(final String classifierTableName) {
        this.classifierTableName = classifierTableName;
    }

}
