// Stand-in for Minecraft 1.20.1 (net.minecraft.client.player.LocalPlayer): the client's player, a twin of the server player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level) { super(level); }

    /** Takes the server player's position, rotation, health, game mode, flying, sneaking and held stack. */
    public void standinCopyFrom(Player p) {
        standinSetGameMode(p.standinGetGameMode());
        m_150110_().f_35935_ = p.m_150110_().f_35935_;
        m_6034_(p.m_20185_(), p.m_20186_(), p.m_20189_());
        standinSetRot(p.m_146908_(), p.m_146909_());
        m_20256_(p.m_20184_());
        m_21153_(p.m_21223_());
        standinSetShiftKeyDown(p.m_6144_());
        standinSetHeld(p.m_21120_(InteractionHand.MAIN_HAND));
    }
}
