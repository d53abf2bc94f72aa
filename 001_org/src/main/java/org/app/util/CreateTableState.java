package org.app.util;

/**
 * The SqlSchemaParser state after "CREATE TABLE", kept in its handler table.
 */
public class CreateTableState {
}
