package app.events;

import com.google.firebase.components.DependencyException;

import app.eventbus.Event;
import app.eventbus.EventPublisher;
import app.eventtypes.AllowedEvent;

import java.util.Set;

/**
 * Passes each event to delegate only when declaredEvents contains AllowedEvent. Otherwise publish
 * throws DependencyException and delegate is never called.
 */
public final class DeclaredEventPublisher implements EventPublisher {

  public final Set<Class<? extends Event>> declaredEvents;

  public final EventPublisher delegate;

  public DeclaredEventPublisher(
      Set<Class<? extends Event>> declaredEvents, EventPublisher delegate) {
    this.declaredEvents = declaredEvents;
    this.delegate = delegate;
  }

  @Override
  public final void publish(Event event) {
    if (!declaredEvents.contains(AllowedEvent.class)) {
      throw new DependencyException("Attempting to publish an undeclared event " + event + ".");
    }
    delegate.publish(event);
  }
}
