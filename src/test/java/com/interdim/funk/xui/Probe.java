package com.interdim.funk.xui;

import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.beandom.Bridgeable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * Test bean and listener built by XUI from the test document: records its bridge, the name it
 * had when setBridge ran, its constructor arguments and the events it hears.
 */
public class Probe extends JPanel implements Bridgeable, EventListener {

    static Probe bean;

    static Probe listener;

    Bridge bridge;

    String label;

    String nameAtSetBridge = "unset";

    Element[] arguments;

    final List<Event> events = new ArrayList<>();

    public Probe(String label) {
        this.label = label;
    }

    public Probe(Element listenerData, Element other) {
        arguments = new Element[] {listenerData, other};
        listener = this;
    }

    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
        nameAtSetBridge = getName();
        bean = this;
    }

    public void handleEvent(Event evt) {
        events.add(evt);
    }
}
