// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.Entity): position, motion, box, synced data, save and load.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public float f_19789_;
    public boolean f_19794_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    protected final SynchedEntityData f_19804_;
    public boolean f_19811_;
    public boolean f_19850_ = true;
    public boolean f_19864_;

    public double standinXo;
    public double standinYo;
    public double standinZo;

    private final EntityType<?> standinType;
    private Level standinLevel;
    private int standinId = NEXT_ID.incrementAndGet();
    private UUID standinUuid = UUID.randomUUID();
    private double standinX;
    private double standinY;
    private double standinZ;
    private Vec3 standinMotion = Vec3.f_82478_;
    private float standinYRot;
    private float standinXRot;
    private EntityDimensions standinDimensions;
    private AABB standinBox;
    private boolean standinRemoved;
    private boolean standinShiftKeyDown;
    protected boolean standinOnGround;
    private int standinFireTicks;

    protected Entity(EntityType<?> type, Level level) {
        this.standinType = type;
        this.standinLevel = level;
        this.standinDimensions = type.standinDimensions();
        // No base values such as flags or air supply are defined here, unlike the game, so a
        // subclass's synced ids start at 0.
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0, 0, 0);
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public abstract Packet<ClientGamePacketListener> m_5654_();

    /** Base tick: burning and falling out of the world. */
    public void m_8119_() {
        if (standinFireTicks > 0) {
            if (m_5825_()) {
                standinFireTicks = Math.max(0, standinFireTicks - 4);
            } else {
                // Burning hurts with the in-fire source, while the game uses the on-fire one, and
                // its base tick also handles water, lava and portals.
                if (standinFireTicks % 20 == 0 && !standinLevel.f_46443_) m_6469_(standinLevel.m_269111_().m_269387_(), 1.0F);
                standinFireTicks--;
            }
        }
        if (standinY < standinLevel.m_141937_() - 64) m_146870_();
    }

    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        m_6034_(x, y, z);
        standinSetRot(yRot, xRot);
    }

    public boolean m_6783_(double sqDist) {
        // The size is the box's x width alone, with no view scale, while the game averages all
        // three edges.
        double size = m_20191_().f_82291_ - m_20191_().f_82288_;
        double d = size * 64.0;
        return sqDist < d * d;
    }

    public boolean m_6087_() { return false; }

    public boolean m_6094_() { return false; }

    /**
     * This is always false, with no synced flag behind it as there is in the game.
     */
    public boolean m_20068_() { return false; }

    public boolean m_5825_() { return standinType.standinFireImmune(); }

    public boolean m_6128_() { return false; }

    public EntityDimensions m_6972_(Pose pose) { return standinType.standinDimensions(); }

    public AABB m_6921_() { return m_20191_(); }

    public Level m_9236_() { return standinLevel; }

    public int m_19879_() { return standinId; }

    public UUID m_20148_() { return standinUuid; }

    public Vec3 m_20182_() { return new Vec3(standinX, standinY, standinZ); }

    public BlockPos m_20183_() { return BlockPos.m_274561_(standinX, standinY, standinZ); }

    public Vec3 m_20184_() { return standinMotion; }

    public void m_20256_(Vec3 motion) { standinMotion = motion; }

    public void m_20334_(double x, double y, double z) { standinMotion = new Vec3(x, y, z); }

    public double m_20185_() { return standinX; }

    public double m_20186_() { return standinY; }

    public double m_20189_() { return standinZ; }

    public AABB m_20191_() { return standinBox; }

    public float m_20206_() { return standinDimensions.f_20378_; }

    public Vec3 m_20154_() {
        float pitch = standinXRot * ((float) Math.PI / 180F);
        float yaw = -standinYRot * ((float) Math.PI / 180F);
        float cosYaw = Mth.m_14089_(yaw);
        float sinYaw = Mth.m_14031_(yaw);
        float cosPitch = Mth.m_14089_(pitch);
        return new Vec3(sinYaw * cosPitch, -Mth.m_14031_(pitch), cosYaw * cosPitch);
    }

    public float standinEyeHeight() { return standinDimensions.f_20378_ * 0.85F; }

    public Vec3 m_146892_() { return new Vec3(standinX, standinY + standinEyeHeight(), standinZ); }

    public float m_146908_() { return standinYRot; }

    public float m_146909_() { return standinXRot; }

    public void m_20254_(int seconds) {
        // No fire protection shortens the time for living entities, unlike the game.
        standinFireTicks = Math.max(standinFireTicks, seconds * 20);
    }

    public int standinFireTicks() { return standinFireTicks; }

    public double m_20280_(Entity other) { return m_20182_().m_82557_(other.m_20182_()); }

    public final Vec3 m_20318_(float partialTick) {
        return new Vec3(Mth.m_14139_(partialTick, standinXo, standinX),
                Mth.m_14139_(partialTick, standinYo, standinY),
                Mth.m_14139_(partialTick, standinZo, standinZ));
    }

    public void m_6034_(double x, double y, double z) {
        standinX = x;
        standinY = y;
        standinZ = z;
        float w = standinDimensions.f_20377_ / 2.0F;
        standinBox = new AABB(x - w, y, z - w, x + w, y + standinDimensions.f_20378_, z + w);
    }

    public void m_6021_(double x, double y, double z) {
        // This moves the entity on either side, while the game's version acts only in a server
        // level.
        m_6027_(x, y, z);
    }

    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
        standinXo = x;
        standinYo = y;
        standinZo = z;
    }

    public boolean m_6084_() { return !standinRemoved; }

    public boolean m_5833_() { return false; }

    public boolean m_6144_() { return standinShiftKeyDown; }

    public void standinSetShiftKeyDown(boolean down) { standinShiftKeyDown = down; }

    /** Plain entities take no damage; living entities override. */
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public void m_6210_() {
        EntityDimensions old = standinDimensions;
        standinDimensions = m_6972_(Pose.STANDING);
        if (old.f_20377_ != standinDimensions.f_20377_ || old.f_20378_ != standinDimensions.f_20378_) {
            m_6034_(standinX, standinY, standinZ);
        }
    }

    /**
     * This only flags the entity, while the game also removes it from its level.
     */
    public void m_146870_() { standinRemoved = true; }

    public boolean standinIsRemoved() { return standinRemoved; }

    public Component m_5446_() {
        var key = ForgeRegistries.ENTITY_TYPES.getKey(standinType);
        // Custom names are never used, unlike the game.
        return Component.m_237115_(key == null ? "entity.unknown" : "entity." + key.m_135827_() + "." + key.m_135815_());
    }

    public EntityType<?> standinGetType() { return standinType; }

    public void standinSetId(int id) { standinId = id; }

    public void standinSetUuid(UUID uuid) { standinUuid = uuid; }

    public void standinSetLevel(Level level) { standinLevel = level; }

    public void standinSetRot(float yRot, float xRot) {
        standinYRot = yRot % 360.0F;
        standinXRot = Mth.m_14036_(xRot, -90.0F, 90.0F);
    }

    /** Moves by the motion, stopping on the top face of a solid block below. */
    protected void standinMove(Vec3 motion) {
        double nx = standinX + motion.f_82479_;
        double ny = standinY + motion.f_82480_;
        double nz = standinZ + motion.f_82481_;
        standinOnGround = false;
        if (motion.f_82480_ <= 0) {
            for (BlockPos below = BlockPos.m_274561_(nx, standinY, nz); below.m_123342_() >= Math.floor(ny); below = below.m_7495_()) {
                if (!standinLevel.standinBlocksMotion(below)) continue;
                ny = below.m_123342_() + 1.0;
                standinOnGround = true;
                standinMotion = new Vec3(standinMotion.f_82479_, 0.0, standinMotion.f_82481_);
                break;
            }
        }
        if (motion.f_82480_ < 0 && !standinOnGround) f_19789_ -= (float) motion.f_82480_;
        if (standinOnGround) f_19789_ = 0;
        m_6034_(nx, ny, nz);
    }

    public CompoundTag standinSave() {
        CompoundTag tag = new CompoundTag();
        var key = ForgeRegistries.ENTITY_TYPES.getKey(standinType);
        if (key != null) tag.m_128359_("id", key.toString());
        // These keys differ from the game's save format, which stores position, motion and
        // rotation as lists under Pos, Motion and Rotation.
        tag.m_128347_("PosX", standinX);
        tag.m_128347_("PosY", standinY);
        tag.m_128347_("PosZ", standinZ);
        tag.m_128347_("MotionX", standinMotion.f_82479_);
        tag.m_128347_("MotionY", standinMotion.f_82480_);
        tag.m_128347_("MotionZ", standinMotion.f_82481_);
        tag.m_128350_("Yaw", standinYRot);
        tag.m_128350_("Pitch", standinXRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", standinFireTicks);
        tag.m_128362_("UUID", standinUuid);
        m_7380_(tag);
        return tag;
    }

    public void standinLoad(CompoundTag tag) {
        m_6027_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"));
        standinMotion = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        standinSetRot(tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        f_19789_ = tag.m_128457_("FallDistance");
        standinFireTicks = tag.m_128451_("Fire");
        if (tag.m_128403_("UUID")) standinUuid = tag.m_128342_("UUID");
        m_7378_(tag);
    }
}
