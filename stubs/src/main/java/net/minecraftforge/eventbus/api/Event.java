// Stand-in for Forge 47's event bus (not the real class): the base of every event.
package net.minecraftforge.eventbus.api;

public class Event {
    public enum Result { DENY, DEFAULT }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public Event() {}

    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean cancel) { canceled = cancel; }
    public Result getResult() { return result; }
    public void setResult(Result value) { result = value; }
}
