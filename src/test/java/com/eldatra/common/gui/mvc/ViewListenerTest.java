package com.eldatra.common.gui.mvc;

import com.eldatra.common.data.object.PropertyEvent;
import com.eldatra.common.gui.mvc.tools.descriptor.DescriptorXml;
import com.eldatra.common.gui.mvc.tools.descriptor.DescriptorXmlView;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class ViewListenerTest extends TestCase
{
	public void testViewEventsReachTheListenersUntilRemoved()
	{
		View view = new DescriptorXmlView(new DescriptorXml());
		final List names = new ArrayList();
		ViewListener listener = new ViewListener()
		{
			public void viewChange(PropertyEvent event)
			{
				names.add(event.getPropertyName());
			}
		};
		view.addViewListener(listener);
		view.fireChangeObjectPropertyEvent("selection", "row 1");
		view.removeViewListener(listener);
		view.fireChangeObjectPropertyEvent("selection", "row 2");
		// Only the first event was fired while the listener was registered, so only one name is
		// recorded.
		assertEquals("[selection]", names.toString());
	}
}
