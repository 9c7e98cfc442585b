// Example host: plays NeoForge's loader and the game loop around the mod, and no more.
package host;

import com.belrotor.scotopic.Scotopic;
import com.belrotor.scotopic.client.VisionState;
import com.belrotor.scotopic.client.render.PostProcessingHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.PostChain;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ExampleHost {
    static final Minecraft MC = Minecraft.getInstance();

    public static void main(String[] args) {
        start();
        for (String step : args) {
            PostChain chain = step(step);
            VisionState eye = VisionState.INSTANCE;
            System.out.printf("%s adaptation=%.3f bleach=%.3f %s%n", step, eye.adaptation(), eye.bleach(),
                    chain == null ? "no chain drawn" : chain.config.passes().get(0).uniforms());
        }
    }

    public static void start() {
        new Scotopic();
        MC.level = new ClientLevel();
        MC.player = new LocalPlayer();
    }

    /** Runs one step, then draws a frame; gives the chain drawn, or null. */
    public static PostChain step(String step) {
        if (step.equals("toggle")) {
            PostProcessingHandler.toggle();
        } else {
            String[] s = step.split(":");
            MC.level.light = Integer.parseInt(s[0]);
            // Posts the ticks back to back and draws once after them, unlike the game loop, which
            // renders frames between ticks.
            for (int i = Integer.parseInt(s[1]); i > 0; i--) NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
        MC.getMainRenderTarget().drawnChain = null;
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterLevel());
        return MC.getMainRenderTarget().drawnChain;
    }
}
