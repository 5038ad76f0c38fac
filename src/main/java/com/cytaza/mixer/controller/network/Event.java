package com.cytaza.mixer.controller.network;

/**
 * A value delivered through LiveData that is to be handled once.
 */
public class Event<T> {

    private final T content;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    /**
     * @return the content the first time, null after that
     */
    public T getContentIfNotHandled() {
        // After the first read, later observers get null; peekContent still returns the content.
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }

    public T peekContent() {
        return content;
    }
}
