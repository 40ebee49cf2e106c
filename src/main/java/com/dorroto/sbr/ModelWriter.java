/*
 * Writes encoded characters to an output stream opened for a put connection, and lets closing or
 * cancelling the writer act on that connection.
 */
package com.dorroto.sbr;

import com.interdim.jrad.protocol.ProtocolConnectionForPut;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

class ModelWriter extends OutputStreamWriter implements Canceller
{
    private ProtocolConnectionForPut connection;

    ModelWriter(
        ProtocolConnectionForPut connection, OutputStream ostream,
        String encoding)
            throws UnsupportedEncodingException
    {
        super(ostream, encoding);
        this.connection = connection;
    }

    public void close()
        throws IOException
    {
        // The connection is closed in finally, so it is released even when flushing or closing the
        // stream throws.
        try
        {
            super.flush();
            super.close();
        }
        finally
        {
            connection.close();
        }
    }

    public void cancel ()
    {
        connection.cancel();
    }
}
