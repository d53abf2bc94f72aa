package org.app.util;

import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Reads the columns of CREATE TABLE statements from an SQL script
 */
public class SqlSchemaParser {
  private String keywords[] = {
      "CREATE", "TABLE"
  };
  private HashMap handlers = new HashMap();
      
  private DelimitedStack tokens = new DelimitedStack();
  private String targetTable;
  private String currentTable;
  private HashSet tables = new HashSet();

  public SqlSchemaParser() {
    initHandlers();
  }
  
  public SqlSchemaParser(String fileName) {
    parse(fileName);
  }
  public void setTargetTable(String tableName) {
    this.targetTable = tableName;
  }

  private void initHandlers() {
    handlers.put("CREATE.TABLE", new CreateTableState());
    handlers.put("CREATE.TABLE.(", new ScriptParser());
  }
  
  public Collection getTables() {
    return tables;
  }
  public Node getTable(String name) {
    for(Iterator i = tables.iterator(); i.hasNext();) {
      Node n = (Node)i.next();
      if (n.getName().equals(name)) {
        return n;
      }
    }
    return null;
  }
  /**
   * Returns the columns of the last table read, or of the target table
   * if one is set
   */
  public Collection parse(String fileName) {
    Collection nodes = null;
    Node tableNode = null;

    try (FileReader fr = new FileReader(fileName)) {
      StreamTokenizer st = new StreamTokenizer(fr);
      st.parseNumbers();
      st.wordChars('_', '_');
      st.eolIsSignificant(true);
      // Characters 0 through '.' (whitespace, parentheses, comma, '-', '.') come back one
      // at a time as ordinary tokens. This runs after parseNumbers, so '-' and '.' lose their
      // numeric role; '/' stays out of the range, so the comment options still work. Quoted text
      // comes back whole, so words inside it are passed over.
      st.ordinaryChars(0, '.');
      st.quoteChar('\'');
      st.quoteChar('"');
      st.slashSlashComments(true);
      st.slashStarComments(true);
      // Peeks one token and pushes it back, so the loop starts on it and an empty file skips the
      // loop.
      int token = st.nextToken();
      st.pushBack();
      
      while (token != StreamTokenizer.TT_EOF) {
        token = st.nextToken();
        switch (token) {
        case StreamTokenizer.TT_NUMBER:
          break;
        case StreamTokenizer.TT_WORD:
          String word = st.sval;
          tokens.push(word);
          //add the new data to the state stack and test if there is a possible
          //match
          // Only "CREATE TABLE" is kept: any other leading word is popped, and the third word is
          // taken as the table name and popped. "CREATE TABLE t (" leaves CREATE, TABLE, "(".
          if (tokens.slice(0, 0).equalsIgnoreCase("CREATE")) {
            if (tokens.slice(1, 1).equalsIgnoreCase("TABLE") && tokens.size() == 3) {
              currentTable = word;
              tokens.pop();

            }
          } else {
            tokens.pop();
          }
          break;
        case StreamTokenizer.TT_EOF:
        case StreamTokenizer.TT_EOL:
          continue;
        case '"':
          break;
        case '\'':
          // A single quote drops any pending statement words.
          tokens.removeAllElements();
          break;
        default:
          char ch = (char) st.ttype;
          if (ch == '(') {
            tokens.push(Character.toString(ch));
            if (tokens.slice(2, 2).equalsIgnoreCase("(")) {
              ScriptParser sp = new ScriptParser();
              // The column list is read from the same reader the tokenizer is using, starting
              // after the '('.
              Collection columns = sp.parse(fr);
              // With no target every table is kept and nodes ends as the last table's columns;
              // with a target the first match is returned.
              if (targetTable == null || (targetTable != null && currentTable.equalsIgnoreCase(targetTable))) {
                nodes = columns;
                tableNode = new Node();
                tableNode.setName(currentTable);
                tableNode.getChildren().addAll(nodes);
                tables.add(tableNode);
                if (targetTable != null) {return nodes;}
              }
              
              tokens.removeAllElements();
            }
          }
          if (ch  == ')'){
            tokens.removeAllElements();
          }
        } //end switch

      } //end while

    } catch (IOException ioexception) {
      throw new UncheckedIOException(ioexception);
    }
      
    // Null when no table matched; a file that cannot be read throws UncheckedIOException.
    return nodes;
  }
  
  private boolean isKeyword(String key) {
    boolean contains = false;
    for(int i = 0; i < keywords.length; i++) {
      if (keywords[i].equalsIgnoreCase(key.trim())) {
        contains = true; break;
      }
    }
    return contains;
  }
  public static void main(String args[]) {
    SqlSchemaParser test = new SqlSchemaParser();
    test.parse("CreateTable_SID_NID7-8.sql");
    for (Iterator i = test.getTables().iterator(); i.hasNext();) {
      Node n = (Node)i.next();
      System.out.println(n.getName());
      for (Iterator j = n.getChildren().iterator(); j.hasNext();) {
        ColumnInfo ci = (ColumnInfo)j.next();
        System.out.println("\t" + ci.columnName + " " + ci.typeName + " " + ci.size + (ci.primaryKey ? " PRIMARY KEY" : ""));
      }
    }
  }
}
