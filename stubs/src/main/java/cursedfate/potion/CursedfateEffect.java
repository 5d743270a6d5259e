// Stand-in for the Cursed Fate mod (not the real mod): a plain harmful effect (ability_disable, shake).
package cursedfate.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class CursedfateEffect extends MobEffect {
    public CursedfateEffect() {
        super(MobEffectCategory.HARMFUL, 0x000000);
    }
}
