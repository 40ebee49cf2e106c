/*
 * Ties a matcher to a DOM model element and mirrors the inherited found flag into the model's
 * "found" attribute. Exporting streams the inherited reader to a writer through a small state
 * machine. It drops everything before the first '<', and also drops a "<?...?>" declaration when
 * that '<' opens one. The reader is closed afterwards whether or not copying succeeds.
 */
package com.dorroto.sbr;

import java.io.Reader;
import java.io.Writer;

import org.w3c.dom.Element;

/**
 * A matcher known by a particular model.
 */
public class ModelMatcher extends Matcher
{
    Element model;

    ModelMatcher (String id, String description, String namespaceURI,
                  String localName, String qname, Element model)
            throws Exception
    {
        super(id, description, namespaceURI, localName, qname);
        // The model must be assigned before setFound is called, because the override writes the
        // attribute on it; the matcher starts out marked not found.
        this.model = model;
        setFound(false);
    }

    Element getModel()
    {
        return (model);
    }

    void setFound (boolean isFound)
    {
        super.setFound(isFound);
        // Stored as the strings "true" or "false" so that readers of the model element can see the
        // flag.
        model.setAttribute("found", isFound ? "true" : "false");
    }

    /**
     * Text is scanned buffer by buffer and the state carries over between reads, so a '<' or "?>"
     * split across two reads is still handled. For "  <?xml version='1.0'?><a/>" only "<a/>" is
     * written; for "x<a/>" the 'x' is dropped and "<a/>" is written.
     */
    private void copy(Reader reader, Writer writer)
        throws Exception
    {
        char[] buf = new char[4096];
        //
        // The states we can be in.
        //
        final int LOOKING_FOR_OPEN_BRACKET = 0;
        final int LOOKING_FOR_FIRST_QUESTION_MARK = 1;
        final int LOOKING_FOR_SECOND_QUESTION_MARK = 2;
        final int LOOKING_FOR_CLOSE_BRACKET = 3;
        final int WRITING = 4;

        int state = LOOKING_FOR_OPEN_BRACKET;
        int count;

        while ((count = reader.read(buf)) != -1)
        {
            int offset = 0;
            int length = count;

            while (length > 0)
            {
                switch (state)
                {
                case LOOKING_FOR_OPEN_BRACKET:
                    for (int i=0;  i<length;  ++i)
                    {
                        if (buf[i+offset] == '<')
                        {
                            offset += i+1;
                            length -= i+1;
                            state = LOOKING_FOR_FIRST_QUESTION_MARK;
                            break;
                        }
                    }
                    if (state == LOOKING_FOR_OPEN_BRACKET)
                    {
                        // gobble them all; didn't find any '<'.
                        offset += length;
                        length = 0;
                    }
                    break;
                case LOOKING_FOR_FIRST_QUESTION_MARK:
                    // Only the character right after the '<' decides. Without a '?', the '<' is
                    // written back and that character stays in the buffer for WRITING to copy.
                    if (buf[offset] == '?')
                    {
                        offset += 1;
                        length -= 1;
                        state = LOOKING_FOR_SECOND_QUESTION_MARK;
                    }
                    else
                    {
                        // didn't find that.  write out the orphan open
                        // bracket and copy the rest unchanged.
                        writer.write((int)'<');
                        state = WRITING;
                    }
                    break;
                case LOOKING_FOR_SECOND_QUESTION_MARK:
                    for (int i=0;  i<length;  ++i)
                    {
                        if (buf[i+offset] == '?')
                        {
                            offset += i+1;
                            length -= i+1;
                            state = LOOKING_FOR_CLOSE_BRACKET;
                            break;
                        }
                    }
                    if (state == LOOKING_FOR_SECOND_QUESTION_MARK)
                    {
                        // gobble them all; didn't find any '?'.
                        offset += length;
                        length = 0;
                    }
                    break;
                case LOOKING_FOR_CLOSE_BRACKET:
                    // A '?' not followed by '>' is not consumed, so the search for the next '?'
                    // starts at it; for example "??>" still ends the declaration.
                    if (buf[offset] == '>')
                    {
                        offset += 1;
                        length -= 1;
                        state = WRITING;
                    }
                    else
                    {
                        // got a question mark instead of a close bracket;
                        // we might be able to find the closing bracket
                        // later.
                        state = LOOKING_FOR_SECOND_QUESTION_MARK;
                    }
                    break;
                case WRITING:
                    // Once in this state, everything left in this read and in all later reads is
                    // copied unchanged.
                    writer.write(buf, offset, length);
                    offset += length;
                    length = 0;
                    break;
                }
            }
        }
    }



    void exportToImpl (Writer writer)
        throws Exception
    {
        // closeReader runs in finally so the reader is released even when copying throws.
        Reader reader = getReader();
        try
        {
            copy(reader, writer);
        }
        finally
        {
            closeReader(reader);
        }
    }

}
