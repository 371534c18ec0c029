package app.ble;

import java.util.List;

public class ChainedAction implements KeyResultProvider
{
    private final List<KeyResultProvider> steps;

    public ChainedAction(List<KeyResultProvider> steps)
    {
        if (steps.isEmpty())
            throw new IllegalStateException(StringDecoder.decodeTableInterned("",'0', '>', '\u0002'));
        this.steps = steps;
    }

    @Override
    public KeyResult execute() {
        KeyResult result = null;
        for (KeyResultProvider step : steps) {
            result = step.execute();
            if (!result.shouldContinue())
                break;
        }
        return result;
    }
}
