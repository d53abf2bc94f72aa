/*
 * Tests the readers that turn table definitions into column descriptions: a SQL script parser that
 * finds CREATE TABLE statements, the column-list parser behind it, and a record file read from
 * XML. describe flattens columns to "name type size[ key];" so one string compare checks names,
 * types, sizes and key flags in order. The SQL sample hides tables in comments and a string
 * literal so the assertions show those are skipped.
 */
package org.app.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SchemaParsersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Only STATION, NODE and LINK count: HIDDEN is in a block comment, GONE follows //, and the
	 * CREATE TABLE in the INSERT literal is text; the comma and parentheses inside the DEFAULT
	 * string must not end the NAME column.
	 */
	static final String SQL = "-- stations\n/* CREATE TABLE HIDDEN ( X INT ) */\n"
			+ "CREATE TABLE STATION (\n SID INTEGER NOT NULL,\n NAME VARCHAR(40) DEFAULT 'a, (b)',\n"
			+ " PRICE NUMERIC(7,2),\n PRIMARY KEY (SID)\n);\n// CREATE TABLE GONE (Y INT)\n"
			+ "create table NODE (NID INTEGER PRIMARY KEY, LABEL CHAR(8));\n"
			+ "INSERT INTO NODE VALUES (7, 'CREATE TABLE X (');\n"
			+ "CREATE TABLE LINK (FROM_NID INTEGER, TO_NID INTEGER, CONSTRAINT PK PRIMARY KEY (FROM_NID, TO_NID));\n";

	/**
	 * Table ids are hex text: "1A" is looked up below as 0x1A, that is 26.
	 */
	static final String CFG = "<TABLES>\n <TABLE name=\"STATION\" id=\"1A\">\n"
			+ "  <FIELD iskey=\"true\" type=\"INTEGER\" length=\"4\">SID</FIELD>\n"
			+ "  <FIELD iskey=\"false\" type=\"VARCHAR\" length=\"40\">NAME</FIELD>\n </TABLE>\n"
			+ " <TABLE name=\"NODE\" id=\"2B\"><FIELD iskey=\"true\" type=\"INTEGER\" length=\"4\">NID</FIELD></TABLE>\n</TABLES>\n";

	String write(String name, String text) throws IOException {
		File f = tmp.newFile(name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f.getPath();
	}

	static String describe(Collection columns) {
		StringBuffer b = new StringBuffer();
		for (Iterator i = columns.iterator(); i.hasNext();) {
			ColumnInfo c = (ColumnInfo) i.next();
			// size is the first number in the type's parentheses, or 0 when there are none.
			b.append(c.columnName + " " + c.typeName + " " + c.size + (c.primaryKey ? " key" : "") + ";");
		}
		return b.toString();
	}

	@Test
	public void sqlSchemaParserFindsEveryTableAndTheTarget() throws IOException {
		String path = write("CreateTable_SID_NID7-8.sql", SQL);
		SqlSchemaParser parser = new SqlSchemaParser();
		// With no target set, parse returns the columns of the last table read, here LINK, while
		// getTables holds all three.
		Collection last = parser.parse(path);
		assertEquals(3, parser.getTables().size());
		// NUMERIC(7,2) gives size 7, and SID is a key through the separate PRIMARY KEY (SID) line.
		assertEquals("SID INTEGER 0 key;NAME VARCHAR 40;PRICE NUMERIC 7;",
				describe(parser.getTable("STATION").getChildren()));
		assertEquals("NID INTEGER 0 key;LABEL CHAR 8;", describe(parser.getTable("NODE").getChildren()));
		// Both LINK columns become keys through the named CONSTRAINT clause.
		assertEquals("FROM_NID INTEGER 0 key;TO_NID INTEGER 0 key;", describe(last));

		SqlSchemaParser target = new SqlSchemaParser();
		// The target matches regardless of case, so "node" finds NODE and parse returns its
		// columns.
		target.setTargetTable("node");
		assertEquals("NID INTEGER 0 key;LABEL CHAR 8;", describe(target.parse(path)));
	}

	@Test
	public void scriptParserStopsAtTheListEndAndSkipsTableConstraintsAndComments() throws IOException {
		StringReader r = new StringReader("PRIMARY_ID INTEGER DEFAULT (5), CHECKSUM INT CHECK (CHECKSUM > 0),"
				+ " UNIQUE (CHECKSUM), FOREIGN KEY (PRIMARY_ID) REFERENCES T(ID)) rest");
		// CHECK is skipped inside a column, and UNIQUE and FOREIGN KEY are table constraints, not
		// columns; parsing consumes the ')' that closes the list and stops there, leaving " rest".
		assertEquals("PRIMARY_ID INTEGER 0;CHECKSUM INT 0;", describe(new ScriptParser().parse(r)));
		assertEquals(' ', r.read());
		assertEquals('r', r.read());
		r = new StringReader("ID INTEGER PRIMARY KEY,\n PRICE NUMERIC(7,2), /* money, (two) decimals */\n"
				+ " NOTE CHAR(10) DEFAULT '/*', // a note, or none)\n RATE REAL DEFAULT 1/(2));");
		assertEquals("ID INTEGER 0 key;PRICE NUMERIC 7;NOTE CHAR 10;RATE REAL 0;", describe(new ScriptParser().parse(r)));
		// The reader is left just after the closing ')', so ';' comes next.
		assertEquals(';', r.read());
	}

	@Test
	public void recordFileFindsRecordsAndEachLoadReplacesThem() throws IOException {
		String cfg = write("CFG.xml", CFG);
		RecordFile records = new RecordFile(cfg);
		records.load(cfg);
		assertEquals(2, records.getRecords().size());
		assertEquals("STATION", records.findById(0x1A).getName());
		assertEquals("NID", ((ColumnInfo) records.findByName("NODE").getChildren().get(0)).columnName);
		// findInPathById loads the other file, so the records are replaced rather than added to.
		Node link = records.findInPathById(write("other.xml", "<TABLES><TABLE name=\"LINK\" id=\"3\">"
				+ "<FIELD iskey=\"false\" type=\"INTEGER\" length=\"4\">TO_NID</FIELD></TABLE></TABLES>"), 3);
		assertEquals(1, link.getChildren().size());
		// Only LINK remains and STATION can no longer be found by name.
		assertEquals(1, records.getRecords().size());
		assertNull(records.findByName("STATION"));
	}

	@Test
	public void recordFileLoadPassesAFailureOn() throws IOException {
		RecordFile records = new RecordFile(write("CFG.xml", CFG));
		try {
			// A FIELD without iskey and length fails with an unchecked exception that load lets
			// through.
			records.load(write("bad.xml", "<TABLES><TABLE name=\"LINK\" id=\"3\"><FIELD type=\"INTEGER\">TO_NID</FIELD></TABLE></TABLES>"));
			fail("a FIELD without iskey and length is refused");
		} catch (RuntimeException e) {
		}
		try {
			// A file that does not exist is refused the same way.
			records.load(new File(tmp.getRoot(), "none.xml").getPath());
			fail("a missing file is refused");
		} catch (RuntimeException e) {
		}
	}
}
